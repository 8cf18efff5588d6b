// Stand-in for the host framework: the device extension that holds a device's proxy points.
package javax.baja.driver.point;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPointDeviceExt extends BComponent
{
  /** The device that holds this extension. */
  public BDevice getDevice() { return getAncestor(BDevice.class); }

  public BDeviceNetwork getNetwork() { return getAncestor(BDeviceNetwork.class); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
}
