// Stand-in for the host framework: UDP comm of a driver network. Sends messages to their
// address, matches replies to waiting requests by tag and hands other messages to the default
// listener on a thread of its own.
package com.tridium.ndriver.comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.tridium.ndriver.datatypes.BIpAddress;

public class NComm implements IComm
{
  private static final Logger LOG = Logger.getLogger("ndriver.comm");

  private final NLinkMessageFactory linkMessageFactory;
  private final IMessageFactory messageFactory;
  private final Map<Object, CompletableFuture<NMessage>> waiting = new ConcurrentHashMap<>();
  private volatile ICommListener listener;
  private volatile DatagramSocket socket;
  private volatile ExecutorService listenerThread;

  public NComm(NLinkMessageFactory linkMessageFactory, IMessageFactory messageFactory)
  {
    this.linkMessageFactory = linkMessageFactory;
    this.messageFactory = messageFactory;
  }

  public void setDefaultListener(ICommListener listener) { this.listener = listener; }

  // ---------------------------------------------------------------- socket

  /** Opens the socket on the bind address (null or "" = all) and port (0 = any free port). */
  public synchronized void open(String bindAddress, int port) throws IOException
  {
    if (socket != null)
      return;
    InetSocketAddress local = bindAddress == null || bindAddress.isEmpty()
        ? new InetSocketAddress(port)
        : new InetSocketAddress(InetAddress.getByName(bindAddress), port);
    DatagramSocket s = new DatagramSocket(local);
    socket = s;
    listenerThread = Executors.newSingleThreadExecutor(r -> daemon(r, "NComm.listener:" + s.getLocalPort()));
    daemon(() -> receiveLoop(s), "NComm.receive:" + s.getLocalPort()).start();
    LOG.info("UDP comm open on " + s.getLocalSocketAddress());
  }

  public synchronized void close()
  {
    if (socket == null)
      return;
    socket.close();
    socket = null;
    listenerThread.shutdown();
    for (CompletableFuture<NMessage> f : waiting.values())
      f.completeExceptionally(new IOException("comm closed"));
    waiting.clear();
    LOG.info("UDP comm closed");
  }

  private static Thread daemon(Runnable r, String name)
  {
    Thread t = new Thread(r, name);
    t.setDaemon(true);
    return t;
  }

  // ---------------------------------------------------------------- send

  public void sendMessage(NMessage message) throws Exception
  {
    send(message);
  }

  public NMessage sendRequest(NMessage request) throws Exception
  {
    Object tag = request.getTag();
    if (tag == null)
      throw new IllegalArgumentException("A request needs a tag: " + request.toTraceString());
    CompletableFuture<NMessage> reply = new CompletableFuture<>();
    waiting.put(tag, reply);
    try
    {
      send(request);
      return reply.get(request.getResponseTimeOut(), TimeUnit.MILLISECONDS);
    }
    catch (TimeoutException e)
    {
      throw new TimeoutException("No response from " + request.getAddress() + " within "
          + request.getResponseTimeOut() + " ms (tag " + tag + ")");
    }
    finally
    {
      waiting.remove(tag, reply);
    }
  }

  private void send(NMessage message) throws Exception
  {
    DatagramSocket s = socket;
    if (s == null)
      throw new IOException("comm is not open");
    BIpAddress to = message.getAddress();
    if (to == null || to.getIpAddress().isEmpty())
      throw new IOException("no address to send " + message.toTraceString() + " to");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    message.toOutputStream(out);
    byte[] frame = out.toByteArray();
    s.send(new DatagramPacket(frame, frame.length, InetAddress.getByName(to.getIpAddress()), to.getPort()));
  }

  // ---------------------------------------------------------------- receive

  private void receiveLoop(DatagramSocket s)
  {
    byte[] data = new byte[linkMessageFactory.getMaxLength()];
    while (!s.isClosed())
    {
      DatagramPacket p = new DatagramPacket(data, data.length);
      try
      {
        s.receive(p);
      }
      catch (IOException e)
      {
        if (!s.isClosed())
          LOG.log(Level.WARNING, "UDP receive failed", e);
        continue;
      }
      try
      {
        LinkMessage lm = linkMessageFactory.makeLinkMessage();
        lm.load(p.getData(), p.getLength());
        if (!lm.receive(new ByteArrayInputStream(p.getData(), 0, p.getLength())))
          continue;
        NMessage msg = messageFactory.makeMessage(lm);
        if (msg == null)
          continue;
        if (msg.getAddress() == null)
          msg.setAddress(new BIpAddress(p.getAddress().getHostAddress(), p.getPort()));
        dispatch(msg);
      }
      catch (Exception e)
      {
        LOG.log(Level.WARNING, "Cannot read a frame from " + p.getSocketAddress(), e);
      }
    }
  }

  /** A reply goes to the request waiting with its tag; any other message to the listener. */
  private void dispatch(NMessage msg)
  {
    if (msg.isResponse())
    {
      CompletableFuture<NMessage> f = msg.getTag() == null ? null : waiting.remove(msg.getTag());
      if (f != null)
        f.complete(msg);
      else
        LOG.fine("Reply no request waits for: " + msg.toTraceString());
      return;
    }
    ICommListener l = listener;
    ExecutorService exec = listenerThread;
    if (l == null || exec == null)
      return;
    try
    {
      exec.execute(() -> {
        try
        {
          l.receiveMessage(msg);
        }
        catch (RuntimeException e)
        {
          LOG.log(Level.WARNING, "Listener failed on " + msg.toTraceString(), e);
        }
      });
    }
    catch (RejectedExecutionException e)
    {
      LOG.fine("Comm closed, dropped " + msg.toTraceString());
    }
  }
}
