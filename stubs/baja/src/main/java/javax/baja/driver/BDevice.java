// Stand-in for the host framework: a device of a driver network, with status, health and a
// ping action that the subclass carries out in doPing.
package javax.baja.driver;

import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDevice extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property health = newProperty(Flags.READONLY | Flags.TRANSIENT, new BDeviceHealth(), null);
  public static final Property alarmSourceInfo = newProperty(0, new BAlarmSourceInfo(), null);

  /** Asks the device whether it answers; runs doPing (posted, as the action is ASYNC). */
  public static final Action ping = newAction(Flags.ASYNC, null);

  /** Pings the device and reports the outcome with pingOk or pingFail. */
  public abstract void doPing();

  // A subclass may declare its own "status" property; status is read and written by name so
  // that both refer to the same slot.
  public BStatus getStatus() { return (BStatus) get(getProperty("status")); }
  public void setStatus(BStatus v) { set(getProperty("status"), v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public BDeviceHealth getHealth() { return (BDeviceHealth) get(health); }
  public BAlarmSourceInfo getAlarmSourceInfo() { return (BAlarmSourceInfo) get(alarmSourceInfo); }

  /** The device answered: status ok, health ok. */
  public void pingOk()
  {
    getHealth().pingOk();
    setFaultCause("");
    setStatus(BStatus.ok);
  }

  /** The device did not answer: status down, health failed with the cause. */
  public void pingFail(String cause)
  {
    getHealth().pingFail(cause);
    setFaultCause(cause == null ? "" : cause);
    setStatus(BStatus.down);
  }

  /** The type of network this device belongs in. */
  public abstract Type getNetworkType();

  /** The network above this device. */
  public BDeviceNetwork getNetwork() { return getAncestor(BDeviceNetwork.class); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDevice.class);
}
