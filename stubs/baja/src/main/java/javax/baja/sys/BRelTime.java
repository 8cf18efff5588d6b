// Stand-in for the host framework: an immutable duration in milliseconds.
package javax.baja.sys;

import java.io.IOException;

import javax.baja.data.BIDataValue;

public final class BRelTime extends BSimple implements BIDataValue
{
  public static final BRelTime DEFAULT = new BRelTime(0);

  private final long millis;

  private BRelTime(long millis) { this.millis = millis; }

  public static BRelTime make(long millis) { return millis == 0 ? DEFAULT : new BRelTime(millis); }

  public static BRelTime make(int days, int hours, int minutes, int seconds)
  {
    return make((((days * 24L + hours) * 60L + minutes) * 60L + seconds) * 1000L);
  }

  public static BRelTime makeSeconds(int seconds) { return make(seconds * 1000L); }

  public static BRelTime makeMinutes(int minutes) { return make(minutes * 60_000L); }

  public static BRelTime makeHours(int hours) { return make(hours * 3_600_000L); }

  public static BRelTime makeDays(int days) { return make(days * 86_400_000L); }

  public long getMillis() { return millis; }

  /** The milliseconds. */
  public String encodeToString() { return Long.toString(millis); }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return make(Long.parseLong(s.trim()));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid duration: " + s, e);
    }
  }

  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime) o).millis == millis; }

  public int hashCode() { return Long.hashCode(millis); }

  public String toString() { return java.time.Duration.ofMillis(millis).toString(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BRelTime.class);
}
