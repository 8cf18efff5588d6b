// Stand-in for the host framework: an immutable time of day.
package javax.baja.sys;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;

public final class BTime extends BSimple
{
  public static final BTime DEFAULT = new BTime(LocalTime.MIDNIGHT);

  private final LocalTime time;

  private BTime(LocalTime time) { this.time = time; }

  public static BTime make(int hour, int minute, int second) { return new BTime(LocalTime.of(hour, minute, second)); }

  public int getHour() { return time.getHour(); }

  public int getMinute() { return time.getMinute(); }

  public int getSecond() { return time.getSecond(); }

  /** "HH:mm:ss". */
  public String encodeToString() { return String.format("%02d:%02d:%02d", getHour(), getMinute(), getSecond()); }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return new BTime(LocalTime.parse(s.trim()));
    }
    catch (DateTimeParseException e)
    {
      throw new IOException("Invalid time: " + s, e);
    }
  }

  public boolean equals(Object o) { return o instanceof BTime && ((BTime) o).time.equals(time); }

  public int hashCode() { return time.hashCode(); }

  public String toString() { return encodeToString(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTime.class);
}
