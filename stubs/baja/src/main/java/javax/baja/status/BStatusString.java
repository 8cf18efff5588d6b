// Stand-in for the host framework: a String value with its status.
package javax.baja.status;

import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusString extends BStatusValue
{
  public static final Property value = newProperty(0, "", null);

  public BStatusString() { }

  public BStatusString(String value, BStatus status)
  {
    setValue(value);
    setStatus(status);
  }

  public String getValue() { return ((BString) get(value)).getString(); }

  public void setValue(String v) { set(value, BString.make(v), null); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStatusString.class);
}
