// Stand-in for the host framework: the "Exts" column of a device manager: the names of a device's
// extensions (point and alarm extensions), in the slots that the prototype device has them.
package javax.baja.driver.ui.device;

import java.util.ArrayList;
import java.util.List;

import javax.baja.driver.BDevice;
import javax.baja.driver.alarm.BAlarmDeviceExt;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.workbench.mgr.MgrColumn;

public class DeviceExtsColumn extends MgrColumn
{
  private final BDevice prototype;

  public DeviceExtsColumn(BDevice prototype)
  {
    super("Exts", 0);
    this.prototype = prototype;
  }

  public Object get(BComponent row)
  {
    List<String> names = new ArrayList<>();
    for (Property p : prototype.getProperties())
      if (isExt(prototype.get(p)) && isExt(row.get(p.getName())))
        names.add(p.getName());
    return String.join(", ", names);
  }

  private static boolean isExt(BValue v) { return v instanceof BPointDeviceExt || v instanceof BAlarmDeviceExt; }
}
