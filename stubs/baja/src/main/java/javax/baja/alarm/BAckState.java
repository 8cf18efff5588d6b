// Stand-in for the host framework: the ack state of an alarm record: acked (0) or unacked (1).
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAckState extends BFrozenEnum
{
  public static final BAckState acked = new BAckState(0);
  public static final BAckState unacked = new BAckState(1);

  public static final BAckState DEFAULT = acked;

  private BAckState(int ordinal) { super(ordinal); }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAckState.class);
}
