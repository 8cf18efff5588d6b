// Stand-in for the host framework: a folder of proxy points within a point device extension.
package javax.baja.driver.point;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPointFolder extends BComponent
{
  /** The device above this folder. */
  public BDevice getDevice() { return getAncestor(BDevice.class); }

  public BDeviceNetwork getNetwork() { return getAncestor(BDeviceNetwork.class); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPointFolder.class);
}
