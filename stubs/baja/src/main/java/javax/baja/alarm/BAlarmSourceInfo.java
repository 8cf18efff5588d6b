// Stand-in for the host framework: alarm settings of an alarm source (the name of its alarm class).
package javax.baja.alarm;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmSourceInfo extends BStruct
{
  /** Name of the alarm class of the source's records (a child of the alarm service). */
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);

  public String getAlarmClass() { return getString(alarmClass); }

  public static final Type TYPE = Sys.loadType(BAlarmSourceInfo.class);

  @Override
  public Type getType() { return TYPE; }
}
