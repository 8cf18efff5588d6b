// Stand-in for the host framework: an alarm class of the alarm service (records name it by slot name).
package javax.baja.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmClass extends BComponent
{
  public static final Type TYPE = Sys.loadType(BAlarmClass.class);

  @Override
  public Type getType() { return TYPE; }
}
