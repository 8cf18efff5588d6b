// Stand-in for the host framework: a value with its status; subclasses declare the "value" property.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BStatusValue extends BStruct
{
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus) get(status); }

  public void setStatus(BStatus v) { set(status, v, null); }

  /** The value of the "value" property. */
  public BValue getValueValue() { return get("value"); }

  public void setValueValue(BValue v) { set(getProperty("value"), v, null); }

  /** Takes the status and the value of the given status value (of the same kind). */
  public void copyFrom(BStatusValue from)
  {
    setValueValue(from.getValueValue());
    setStatus(from.getStatus());
  }

  public String toString(Context cx) { return getValueValue().toString(cx) + " " + getStatus(); }

  public String toString() { return toString(null); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStatusValue.class);
}
