// Stand-in for the host framework: the manager view of the devices of a network or device folder.
package javax.baja.driver.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;

public abstract class BDeviceManager extends BAbstractManager
{
  public static final Type TYPE = Sys.loadType(BDeviceManager.class);

  public Type getType() { return TYPE; }
}
