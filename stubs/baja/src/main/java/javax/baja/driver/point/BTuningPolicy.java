// Stand-in for the host framework: when proxy points of a network write their value.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Only write-on flags; Niagara's policy also holds min/max write times and stale time.
 */
public class BTuningPolicy extends BComponent
{
  public static final Property writeOnStart = newProperty(0, true, null);
  public static final Property writeOnUp = newProperty(0, true, null);
  public static final Property writeOnEnabled = newProperty(0, true, null);

  public void setWriteOnStart(boolean v) { setBoolean(writeOnStart, v, null); }
  public void setWriteOnUp(boolean v) { setBoolean(writeOnUp, v, null); }
  public void setWriteOnEnabled(boolean v) { setBoolean(writeOnEnabled, v, null); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTuningPolicy.class);
}
