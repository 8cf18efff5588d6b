// Stand-in for the host framework: a control point whose out is a Boolean status value.
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanPoint extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusBoolean(), null);

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
}
