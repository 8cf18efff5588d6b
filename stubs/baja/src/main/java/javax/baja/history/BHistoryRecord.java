// Stand-in for the host framework: one timestamped record of a history.
package javax.baja.history;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHistoryRecord extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);

  public BAbsTime getTimestamp() { return (BAbsTime) get(timestamp); }

  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  public static final Type TYPE = Sys.loadType(BHistoryRecord.class);

  @Override
  public Type getType() { return TYPE; }

  /** "name=value" of each property, such as "timestamp=... value=21.5". */
  @Override
  public String toString()
  {
    StringBuilder s = new StringBuilder();
    for (Property p : getProperties())
      s.append(s.length() == 0 ? "" : " ").append(p.getName()).append('=').append(get(p));
    return s.toString();
  }
}
