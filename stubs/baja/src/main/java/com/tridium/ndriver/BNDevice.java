// Stand-in for the host framework: base of a device of the driver framework.
package com.tridium.ndriver;

import javax.baja.driver.BDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNDevice extends BDevice
{
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNDevice.class);
}
