// Stand-in for the host framework: the device extension that raises a device's alarms; its
// ackAlarm and routeAlarm actions run the subclass's doAckAlarm and doRouteAlarm.
package javax.baja.driver.alarm;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAlarmDeviceExt extends BComponent
{
  /** Name of the alarm class of the alarms raised here. */
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);

  public String getAlarmClass() { return getString(alarmClass); }

  /** When the driver last received alarm data for this source. */
  public static final Property lastReceivedTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);

  public void setLastReceivedTime(BAbsTime v) { set(lastReceivedTime, v, null); }

  /** Acknowledges an alarm record of this source; returns whether it was acked. */
  public static final Action ackAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);

  /** Sends an alarm record of this source to the alarm service. */
  public static final Action routeAlarm = newAction(Flags.HIDDEN, new BAlarmRecord(), null);

  public BBoolean ackAlarm(BAlarmRecord record) { return (BBoolean) invoke(ackAlarm, record, null); }

  public void routeAlarm(BAlarmRecord record) { invoke(routeAlarm, record, null); }

  public abstract BBoolean doAckAlarm(BAlarmRecord record) throws Exception;

  public abstract void doRouteAlarm(BAlarmRecord record) throws Exception;

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAlarmDeviceExt.class);
}
