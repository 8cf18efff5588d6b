// Stand-in for the host framework: base of a network of the driver framework.
package com.tridium.ndriver;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNNetwork extends BDeviceNetwork
{
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNNetwork.class);
}
