// Stand-in for the host framework: a trigger mode that never fires on its own.
package javax.baja.control.trigger;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BManualTriggerMode extends BTriggerMode
{
  public static final BManualTriggerMode DEFAULT = new BManualTriggerMode();

  private BManualTriggerMode() { }

  public static BManualTriggerMode make() { return DEFAULT; }

  public long getPeriod() { return 0; }

  public String encodeToString() { return "manual"; }

  public BObject decodeFromString(String s) { return DEFAULT; }

  public String toString() { return "Manual"; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BManualTriggerMode.class);
}
