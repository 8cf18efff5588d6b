// Stand-in for the host framework: a trigger mode that fires once every interval.
package javax.baja.control.trigger;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Only an interval is held here, so firing goes on around the clock; the framework's interval mode
 * also limits firing to a time-of-day range and chosen days of week.
 */
public final class BIntervalTriggerMode extends BTriggerMode
{
  public static final BIntervalTriggerMode DEFAULT = new BIntervalTriggerMode(BRelTime.makeMinutes(1));

  private final BRelTime interval;

  private BIntervalTriggerMode(BRelTime interval) { this.interval = interval; }

  public static BIntervalTriggerMode make(BRelTime interval) { return new BIntervalTriggerMode(interval); }

  public long getPeriod() { return Math.max(0, interval.getMillis()); }

  /** The interval in milliseconds. */
  public String encodeToString() { return interval.encodeToString(); }

  public BObject decodeFromString(String s) throws IOException
  {
    return make((BRelTime) BRelTime.DEFAULT.decodeFromString(s));
  }

  public boolean equals(Object o) { return o instanceof BIntervalTriggerMode && ((BIntervalTriggerMode) o).interval.equals(interval); }

  public int hashCode() { return interval.hashCode(); }

  public String toString() { return "Interval " + interval; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIntervalTriggerMode.class);
}
