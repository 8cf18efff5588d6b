// Stand-in for the host framework: a string point with a set action that writes the value through
// its proxy extension.
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringWritable extends BStringPoint
{
  public static final Action set = newAction(0, BString.DEFAULT, null);

  public void set(BString v) { invoke(set, v, null); }

  public void doSet(BString v)
  {
    write(new BStatusString(v.getString(), BStatus.ok));
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStringWritable.class);
}
