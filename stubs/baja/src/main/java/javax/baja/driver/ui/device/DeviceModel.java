// Stand-in for the host framework: the table model of a device manager; its rows are the devices
// and device folders.
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrModel;

import com.tridium.ndriver.BNDeviceFolder;

public abstract class DeviceModel extends MgrModel
{
  public DeviceModel(BDeviceManager manager) { super(manager); }

  protected boolean includes(BComponent child) { return child instanceof BDevice || child instanceof BNDeviceFolder; }
}
