/*
 * Configures the UDP transport of the SBC network driver by supplying the two factories the
 * ndriver comm stack asks for. One builds link messages over a 1024-byte buffer, and the other is
 * an SbcMessageFactory that is given this config. The config also holds the owning network, which
 * other code reaches through getNetwork, and returns null until setNetwork is called.
 */
package com.honeywell.sbc.comm;

import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.message.SbcMessageFactory;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.comm.IComm;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.datatypes.BUdpCommConfig;

import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * UDP communication configuration of the SBC network.
 */
@NiagaraType
public class BSbcUdpCommConfig extends BUdpCommConfig
{

  // ////////////////////////////////////////////////////////////////
  // Type
  // ////////////////////////////////////////////////////////////////

  /**
   * Initialise the type.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcUdpCommConfig.class);

  /**
   * Stays null until setNetwork is called. SbcCommListener reads it for each response it receives,
   * so it must be set before responses arrive.
   */
  private BSbcNetwork network = null;

  /**
   * UDP communication config constructor
   */
  public BSbcUdpCommConfig()
  {
    SbcUtil.log_driver.log(Level.INFO,
        "***** BSbcUdpCommConfig is initialised **** ");
  }
  /*---------------------------- Factories --------------------------*/

  /**
   * This method creates the link message factory.
   * 
   * @return NLinkMessageFactory producing SbcLinkMessage instances.
   */

  @Override
  protected NLinkMessageFactory makeLinkMessageFactory()
  {
    // The same 1024 is passed to this factory and to each SbcLinkMessage, which hands it to
    // LinkMessage as its buffer size, so change both together.
    return new NLinkMessageFactory(1024)
    {
      @Override
      protected LinkMessage createLinkMessage()
      {
        // SbcLinkMessage.receive does not read the stream and always returns true.
        return new SbcLinkMessage(1024);
      }
    };
  }
  
  @Override
  protected IMessageFactory makeMessageFactory() {
	  SbcUtil.log_driver.log(Level.INFO,
		        "***** Now in BSbcUdpCommConfig.makeMessageFactory **** ");
	  // Passing this config lets the factory reach the network through getNetwork.
	  return new SbcMessageFactory(this);
  }
  
  public void setNetwork(BSbcNetwork network)
  {
    this.network = network;
  }
  
  public BSbcNetwork getNetwork()
  {
    return network;
  }
  
  public IComm getComm()
  {
	  // Public wrapper over the inherited comm() call.
	  return comm();
  }

}
