// Stand-in for the host framework: a boolean value with its status.
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusBoolean extends BStatusValue
{
  public static final Property value = newProperty(0, false, null);

  public BStatusBoolean() { }

  public BStatusBoolean(boolean value, BStatus status)
  {
    setValue(value);
    setStatus(status);
  }

  public boolean getValue() { return ((BBoolean) get(value)).getBoolean(); }

  public void setValue(boolean v) { set(value, BBoolean.make(v), null); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);
}
