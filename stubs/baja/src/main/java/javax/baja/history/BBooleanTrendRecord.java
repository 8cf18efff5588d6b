// Stand-in for the host framework: a trend record holding a boolean value.
package javax.baja.history;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, false, null);

  public void setValue(boolean v) { setBoolean(value, v, null); }

  public static final Type TYPE = Sys.loadType(BBooleanTrendRecord.class);

  @Override
  public Type getType() { return TYPE; }
}
