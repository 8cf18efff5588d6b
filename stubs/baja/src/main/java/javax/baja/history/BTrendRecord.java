// Stand-in for the host framework: a history record holding one value of a point.
package javax.baja.history;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BTrendRecord extends BHistoryRecord
{
  public static final Type TYPE = Sys.loadType(BTrendRecord.class);

  @Override
  public Type getType() { return TYPE; }
}
