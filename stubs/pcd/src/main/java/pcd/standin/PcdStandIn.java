// Stand-in for a PCD controller: a UDP S-Bus server for the stations of a data file.
package pcd.standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.file.Path;
import java.util.Map;

/**
 * Start from a command line: {@code java -cp <classes> pcd.standin.PcdStandIn 127.0.0.2 5050 data.txt}
 * (port 0 = any free port); from a test: {@code PcdStandIn.start(address, port, dataFile)}, then
 * {@link #getPort()}, {@link #station(int)} to read or change a station, and {@link #close()}.
 * See {@link PcdDataFile} for the data file format.
 */
public final class PcdStandIn implements AutoCloseable {
  private final DatagramSocket socket;
  private final Map<Integer, PcdStation> stations;
  private final SBusHandler handler;
  private final Thread thread;

  private PcdStandIn(DatagramSocket socket, Map<Integer, PcdStation> stations) {
    this.socket = socket;
    this.stations = stations;
    this.handler = new SBusHandler(stations);
    this.thread = new Thread(this::serve, "pcd-standin-" + socket.getLocalPort());
    thread.setDaemon(true);
    thread.start();
  }

  /** Listens on address:port (0 = any free port) for the stations of the data file. */
  public static PcdStandIn start(InetAddress address, int port, Path dataFile) throws IOException {
    return start(address, port, PcdDataFile.read(dataFile));
  }

  /** Listens on address:port for the given stations. */
  public static PcdStandIn start(InetAddress address, int port, Map<Integer, PcdStation> stations)
      throws IOException {
    return new PcdStandIn(new DatagramSocket(new InetSocketAddress(address, port)), stations);
  }

  public int getPort() {
    return socket.getLocalPort();
  }

  public InetAddress getAddress() {
    return socket.getLocalAddress();
  }

  /** The station of that number; throws if the data file has none. */
  public PcdStation station(int number) {
    PcdStation st = stations.get(number);
    if (st == null) {
      throw new IllegalArgumentException("no station " + number);
    }
    return st;
  }

  private void serve() {
    byte[] buf = new byte[4096];
    while (!socket.isClosed()) {
      try {
        DatagramPacket in = new DatagramPacket(buf, buf.length);
        socket.receive(in);
        byte[] reply = handler.answer(in.getData(), in.getLength());
        if (reply != null) {
          socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
        }
      } catch (SocketException e) {
        if (!socket.isClosed()) {
          System.err.println("PCD stand-in: " + e);
        }
      } catch (IOException | RuntimeException e) {
        System.err.println("PCD stand-in: " + e);
      }
    }
  }

  @Override
  public void close() {
    socket.close();
    try {
      thread.join(2000);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public static void main(String[] args) throws Exception {
    if (args.length != 3) {
      System.err.println("usage: PcdStandIn <address> <port> <data file>");
      System.exit(2);
    }
    PcdStandIn pcd = start(InetAddress.getByName(args[0]), Integer.parseInt(args[1]), Path.of(args[2]));
    System.out.println("PCD stand-in listening on " + pcd.getAddress().getHostAddress() + ":" + pcd.getPort()
        + ", stations " + pcd.stations.keySet());
    pcd.thread.join();
  }
}
