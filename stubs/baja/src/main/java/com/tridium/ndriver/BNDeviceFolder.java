// Stand-in for the host framework: a folder of devices within a network.
package com.tridium.ndriver;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDeviceFolder extends BComponent
{
  /** The network above this folder. */
  public BDeviceNetwork getNetwork() { return getAncestor(BDeviceNetwork.class); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNDeviceFolder.class);
}
