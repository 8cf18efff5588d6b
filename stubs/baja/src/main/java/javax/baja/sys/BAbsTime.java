// Stand-in for the host framework: an immutable point in time (ms since the epoch) with the time
// zone in which it is shown.
package javax.baja.sys;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javax.baja.data.BIDataValue;
import javax.baja.timezone.BTimeZone;

public final class BAbsTime extends BSimple implements BIDataValue
{
  /** No time (the epoch in UTC). */
  public static final BAbsTime NULL = new BAbsTime(0, BTimeZone.UTC);
  public static final BAbsTime DEFAULT = NULL;

  private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");

  private final long millis;
  private final BTimeZone timeZone;

  private BAbsTime(long millis, BTimeZone timeZone)
  {
    this.millis = millis;
    this.timeZone = timeZone;
  }

  /** The current time in the local time zone. */
  public static BAbsTime now() { return make(System.currentTimeMillis(), BTimeZone.getLocal()); }

  /** The current time in the local time zone. */
  public static BAbsTime make() { return now(); }

  public static BAbsTime make(long millis, BTimeZone timeZone) { return new BAbsTime(millis, timeZone); }

  public long getMillis() { return millis; }

  public boolean isNull() { return millis == 0; }

  /** The year in the time zone of this time. */
  public int getYear() { return toOffsetDateTime().getYear(); }

  /** The time from this time to the given one (positive when the given one is later). */
  public BRelTime delta(BAbsTime t) { return BRelTime.make(t.millis - millis); }

  private OffsetDateTime toOffsetDateTime()
  {
    ZoneOffset offset = ZoneOffset.ofTotalSeconds(timeZone.getCurrentUtcOffset(millis) / 1000);
    return LocalDateTime.ofEpochSecond(Math.floorDiv(millis, 1000L), (int) Math.floorMod(millis, 1000L) * 1_000_000, offset).atOffset(offset);
  }

  /** "null", or the ISO date and time with its offset followed by "[" time zone "]". */
  public String encodeToString()
  {
    if (isNull())
      return "null";
    return ISO.format(toOffsetDateTime()) + "[" + timeZone.encodeToString() + "]";
  }

  public BObject decodeFromString(String s) throws IOException
  {
    s = s.trim();
    if (s.equals("null"))
      return NULL;
    int bracket = s.indexOf('[');
    try
    {
      long ms = OffsetDateTime.parse(bracket < 0 ? s : s.substring(0, bracket), ISO).toInstant().toEpochMilli();
      BTimeZone tz = bracket < 0 ? BTimeZone.UTC
        : (BTimeZone) BTimeZone.DEFAULT.decodeFromString(s.substring(bracket + 1, s.lastIndexOf(']')));
      return make(ms, tz);
    }
    catch (DateTimeParseException | StringIndexOutOfBoundsException e)
    {
      throw new IOException("Invalid time: " + s, e);
    }
  }

  /** Same instant (the time zone only changes how it is shown). */
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime) o).millis == millis; }

  public int hashCode() { return Long.hashCode(millis); }

  /** "yyyy-MM-dd HH:mm" in its time zone, with ":ss" when the context's facet showSeconds is true. */
  public String toString(Context cx)
  {
    if (isNull())
      return "null";
    boolean seconds = cx != null && BBoolean.TRUE.equals(cx.getFacets().get("showSeconds"));
    return DateTimeFormatter.ofPattern(seconds ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").format(toOffsetDateTime())
      + " " + timeZone.getId();
  }

  public String toString() { return toString(null); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAbsTime.class);
}
