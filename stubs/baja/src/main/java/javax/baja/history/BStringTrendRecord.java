// Stand-in for the host framework: a trend record holding a String value.
package javax.baja.history;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, "", null);

  public void setValue(String v) { setString(value, v, null); }

  public static final Type TYPE = Sys.loadType(BStringTrendRecord.class);

  @Override
  public Type getType() { return TYPE; }
}
