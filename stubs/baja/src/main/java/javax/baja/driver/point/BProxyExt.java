// Stand-in for the host framework: the extension that binds a control point to a value in a
// device. readOk / writeOk / writeFail set its read value, its status and the point's out
// (through the conversion); a subscription (lease) asks the driver to read the point.
package javax.baja.driver.point;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyExt extends BComponent
{
  private static final Logger LOG = Logger.getLogger("driver.point");

  private boolean leased;

  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);
  public static final Property conversion = newProperty(0, BDefaultProxyConversion.DEFAULT, null, BProxyConversion.TYPE);
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);
  /** The last value read from the device, in device units. */
  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);
  /** The value to write to the device, in device units. */
  public static final Property writeValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);

  public BStatus getStatus() { return (BStatus) get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public BProxyConversion getConversion() { return (BProxyConversion) get(conversion); }
  public void setConversion(BProxyConversion v) { set(conversion, v, null); }
  public BStatusValue getReadValue() { return (BStatusValue) get(readValue); }
  public BStatusValue getWriteValue() { return (BStatusValue) get(writeValue); }

  // ---------------------------------------------------------------- what the driver provides

  /** The type of the point device extension this proxy belongs under. */
  public abstract Type getDeviceExtType();

  public abstract BReadWriteMode getMode();

  /** The point is subscribed: the driver starts reading it. */
  public abstract void readSubscribed(Context cx) throws Exception;

  /** The point is no longer subscribed: the driver stops reading it. */
  public abstract void readUnsubscribed(Context cx) throws Exception;

  /** Writes writeValue to the device; the driver reports with writeOk or writeFail. */
  public abstract boolean write(Context cx) throws Exception;

  /** Called when the facets of the parent point change; the base has nothing to update. */
  public void pointFacetsChanged()
  {
  }

  // ---------------------------------------------------------------- tree

  /** The control point this extension belongs to. */
  public BControlPoint getParentPoint()
  {
    return getParent() instanceof BControlPoint ? (BControlPoint) getParent() : null;
  }

  public BDevice getDevice() { return getAncestor(BDevice.class); }

  public BDeviceNetwork getNetwork() { return getAncestor(BDeviceNetwork.class); }

  public BPointDeviceExt getDeviceExt() { return getAncestor(BPointDeviceExt.class); }

  // ---------------------------------------------------------------- lifecycle

  /** Gives readValue and writeValue the kind of the point's out, with null status until used. */
  public void started() throws Exception
  {
    super.started();
    BControlPoint pt = getParentPoint();
    if (pt == null)
      return;
    BStatusValue out = pt.getOutStatusValue();
    for (Property p : new Property[] { readValue, writeValue })
    {
      if (get(p).getClass() != out.getClass())
      {
        BStatusValue v = (BStatusValue) out.newCopy();
        v.setStatus(BStatus.nullStatus);
        set(p, v, null);
      }
    }
  }

  /** A view subscribed the point: the driver is asked to read it (once, until the point stops). */
  public void subscribed()
  {
    synchronized (this)
    {
      if (!isRunning() || leased)
        return;
      leased = true;
    }
    try
    {
      readSubscribed(null);
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "readSubscribed failed on " + getSlotPath(), e);
    }
  }

  /** A stopping point is no longer subscribed: the driver is told to stop reading it. */
  public void stopped() throws Exception
  {
    boolean was;
    synchronized (this)
    {
      was = leased;
      leased = false;
    }
    if (was)
      readUnsubscribed(null);
    super.stopped();
  }

  // ---------------------------------------------------------------- results

  /** A value was read: it becomes readValue, and the point's out through the conversion. */
  public void readOk(BStatusValue deviceValue)
  {
    set(readValue, deviceValue.newCopy(), null);
    if (updateOut(deviceValue))
    {
      setFaultCause("");
      setStatus(BStatus.ok);
    }
  }

  /** A value was written: it becomes writeValue (status ok), and the point's out through the conversion. */
  public void writeOk(BStatusValue deviceValue)
  {
    BStatusValue v = (BStatusValue) deviceValue.newCopy();
    v.setStatus(BStatus.ok);
    set(writeValue, v, null);
    if (updateOut(deviceValue))
    {
      setFaultCause("");
      setStatus(BStatus.ok);
    }
  }

  /** A write failed: status fault with the cause, on the extension and the point's out. */
  public void writeFail(String cause)
  {
    fault(cause);
  }

  /**
   * Writes a value set on the point: converts it to device units into writeValue and calls
   * write(Context).
   */
  public void writeProxyValue(BStatusValue proxyValue, Context cx)
  {
    try
    {
      BStatusValue dv = (BStatusValue) proxyValue.newCopy();
      getConversion().convertProxyToDevice(this, proxyValue, dv);
      set(writeValue, dv, null);
      write(cx);
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "Write failed on " + getSlotPath(), e);
      writeFail(String.valueOf(e.getMessage()));
    }
  }

  private boolean updateOut(BStatusValue deviceValue)
  {
    BControlPoint pt = getParentPoint();
    if (pt == null)
      return true;
    try
    {
      BStatusValue out = (BStatusValue) pt.getOutStatusValue().newCopy();
      getConversion().convertDeviceToProxy(this, deviceValue, out);
      pt.setOutStatusValue(out);
      return true;
    }
    catch (Exception e)
    {
      fault("Conversion failed: " + e.getMessage());
      return false;
    }
  }

  private void fault(String cause)
  {
    setFaultCause(cause == null ? "" : cause);
    setStatus(BStatus.fault);
    BControlPoint pt = getParentPoint();
    if (pt != null)
    {
      BStatusValue out = (BStatusValue) pt.getOutStatusValue().newCopy();
      out.setStatus(BStatus.fault);
      pt.setOutStatusValue(out);
    }
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BProxyExt.class);
}
