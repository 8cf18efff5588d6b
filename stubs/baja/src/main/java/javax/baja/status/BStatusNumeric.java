// Stand-in for the host framework: a double value with its status.
package javax.baja.status;

import javax.baja.sys.BDouble;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusNumeric extends BStatusValue
{
  public static final Property value = newProperty(0, 0d, null);

  public BStatusNumeric() { }

  public BStatusNumeric(double value) { setValue(value); }

  public BStatusNumeric(double value, BStatus status)
  {
    setValue(value);
    setStatus(status);
  }

  public double getValue() { return ((BDouble) get(value)).getDouble(); }

  public void setValue(double v) { set(value, BDouble.make(v), null); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
}
