// Stand-in for the host framework: a driver network. On start it asks for its licence feature;
// refused, its status is fault with the cause, and the host's automatic polling stays off.
package javax.baja.driver;

import java.util.logging.Logger;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceNetwork extends BComponent
{
  private static final Logger LOG = Logger.getLogger("driver");

  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);

  public BStatus getStatus() { return (BStatus) get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap) get(tuningPolicies); }

  private volatile boolean licensed;

  /** The licence feature the network needs; null when it declares none (then it is not licensed). */
  public Feature getLicenseFeature() { return null; }

  /** True when the licence feature was granted at the last start. */
  public boolean isLicensed() { return licensed; }

  public void started() throws Exception
  {
    super.started();
    String cause;
    try
    {
      licensed = getLicenseFeature() != null;
      cause = "not licensed: no licence feature";
    }
    catch (FeatureNotLicensedException e)
    {
      licensed = false;
      cause = e.getMessage();
    }
    setFaultCause(licensed ? "" : cause);
    if (!licensed)
      LOG.warning(getName() + ": " + cause + "; automatic ping and poll are off");
    updateStatus();
  }

  public void stopped() throws Exception
  {
    licensed = false;
    super.stopped();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == enabled && isRunning())
      updateStatus();
  }

  /** disabled, else fault while not licensed, else ok. */
  private void updateStatus()
  {
    BStatus s = !getEnabled() ? BStatus.disabled : licensed ? BStatus.ok : BStatus.fault;
    if (!s.equals(getStatus()))
      setStatus(s);
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
}
