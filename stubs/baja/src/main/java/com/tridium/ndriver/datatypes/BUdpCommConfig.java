// Stand-in for the host framework: UDP settings of a driver network and its comm; the socket is
// open while the network runs and is not disabled.
package com.tridium.ndriver.datatypes;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ndriver.comm.ICommListener;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NLinkMessageFactory;

public abstract class BUdpCommConfig extends BComponent
{
  private static final Logger LOG = Logger.getLogger("ndriver.comm");

  /** Local address the socket binds to; "" = all addresses. */
  public static final Property bindAddress = newProperty(0, "", null);
  /** Local UDP port; 0 = any free port. */
  public static final Property port = newProperty(0, 0, null);

  public String getBindAddress() { return getString(bindAddress); }
  public int getPort() { return getInt(port); }

  private NComm comm;
  private ICommListener listener;

  /** The factory of the link messages that received datagrams are read into. */
  protected NLinkMessageFactory makeLinkMessageFactory()
  {
    return new NLinkMessageFactory(1500);
  }

  /** The factory that makes the driver's messages from link messages. */
  protected abstract IMessageFactory makeMessageFactory();

  /** The comm of this config, made on first use; its socket is open while the network runs. */
  public synchronized NComm comm()
  {
    if (comm == null)
    {
      comm = new NComm(makeLinkMessageFactory(), makeMessageFactory());
      comm.setDefaultListener(listener);
    }
    return comm;
  }

  /** Receives the messages that answer no waiting request. */
  public synchronized void setDefaultListener(ICommListener l)
  {
    listener = l;
    if (comm != null)
      comm.setDefaultListener(l);
  }

  /** The network that holds this config. */
  public BDeviceNetwork getDeviceNetwork() { return getAncestor(BDeviceNetwork.class); }

  public void started() throws Exception
  {
    super.started();
    statusUpdate();
  }

  public void stopped() throws Exception
  {
    super.stopped();
    comm().close();
  }

  /** Follows the network's state: the socket is closed while the network is disabled, else open. */
  public void statusUpdate()
  {
    if (!isRunning())
      return;
    BDeviceNetwork network = getDeviceNetwork();
    if (network != null && !network.getEnabled())
    {
      comm().close();
      return;
    }
    try
    {
      comm().open(getBindAddress(), getPort());
    }
    catch (Exception e)
    {
      LOG.log(Level.SEVERE, "Cannot open UDP port " + getPort() + " on \"" + getBindAddress() + "\"", e);
    }
  }

  /** Rebinds the socket when the bind address or port changes. */
  public void changed(Property p, javax.baja.sys.Context cx)
  {
    super.changed(p, cx);
    if (isRunning() && (p == bindAddress || p == port))
    {
      comm().close();
      statusUpdate();
    }
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BUdpCommConfig.class);
}
