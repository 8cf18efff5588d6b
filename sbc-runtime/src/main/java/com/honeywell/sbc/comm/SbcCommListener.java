package com.honeywell.sbc.comm;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.message.SbcResponseMessage;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.comm.ICommListener;
import com.tridium.ndriver.comm.NMessage;

import java.util.logging.Level;

/**
 * This class is called by driver. Once frame is received to driver
 * call back method receiveMessage of this class is called.
 */
public class SbcCommListener implements ICommListener
{

  private BSbcUdpCommConfig udpConfig;
  
  /**
   * Constructor. Initialize the UDP comm config object
   * 
   * @param commConfig BSbcUdpCommConfig
   */
  public SbcCommListener(BSbcUdpCommConfig commConfig)
  {
    this.udpConfig = commConfig;
  }
  
  /**
   * Receives NMessage
   * 
   * @param nMessage NMessage 
   */
  public void receiveMessage(NMessage nMessage)
  {
    try
    {
      // Messages of any other type are ignored.
      if (nMessage instanceof SbcResponseMessage)
      {
   		BSbcNetwork network = udpConfig.getNetwork();  
        BSbcDevice device = network.getTags().get(nMessage.getTag());
        // The tag is removed before the device is called. So a tag is matched to at most one
        // response, even if handling then throws.
        network.removeTag(nMessage.getTag());
        
        device.receiveResponse((SbcResponseMessage) nMessage);
  
      }
    }
    catch (Exception exp)
    {
      // Any exception during lookup or dispatch ends here. It is logged only when FINER is
      // enabled, and receiveMessage never throws.
      if (SbcUtil.log_driver.isLoggable(Level.FINER))
      {
        SbcUtil.log_driver.log(Level.FINER, "Unexpected error while receive response.", exp);
      }
    }
  }
  
}
