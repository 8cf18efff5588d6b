// Stand-in for the host framework: the outcome of a device's last pings.
package javax.baja.driver;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceHealth extends BStruct
{
  public static final Property ok = newProperty(Flags.READONLY, false, null);
  public static final Property lastOkTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property lastFailTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property lastFailCause = newProperty(Flags.READONLY, "", null);

  public boolean getOk() { return getBoolean(ok); }
  public BAbsTime getLastOkTime() { return (BAbsTime) get(lastOkTime); }
  public BAbsTime getLastFailTime() { return (BAbsTime) get(lastFailTime); }
  public String getLastFailCause() { return getString(lastFailCause); }

  /** Records a good ping now. */
  public void pingOk()
  {
    set(lastOkTime, BAbsTime.now(), null);
    setBoolean(ok, true, null);
  }

  /** Records a failed ping now, with its cause. */
  public void pingFail(String cause)
  {
    set(lastFailTime, BAbsTime.now(), null);
    setString(lastFailCause, cause == null ? "" : cause, null);
    setBoolean(ok, false, null);
  }

  public String toString()
  {
    return getOk() ? "Ok [" + getLastOkTime() + "]" : "Fail [" + getLastFailTime() + "] " + getLastFailCause();
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDeviceHealth.class);
}
