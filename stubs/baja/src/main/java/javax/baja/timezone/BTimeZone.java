// Stand-in for the host framework: a time zone, either a java.time region (such as
// "Europe/Zurich") or a custom zone made of a standard offset and daylight saving rules.
package javax.baja.timezone;

import java.io.IOException;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.zone.ZoneOffsetTransitionRule;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZone extends BSimple implements BIDataValue
{
  public static final BTimeZone UTC = new BTimeZone(ZoneId.of("UTC"));
  public static final BTimeZone DEFAULT = UTC;

  private final String id;
  /** The region, or null for a custom zone. */
  private final ZoneId zone;
  // custom zone: offsets in ms, rules null without daylight saving time
  private final int utcOffset;
  private final int dstAdjustment;
  private final DstRule startRule;
  private final DstRule endRule;

  private BTimeZone(ZoneId zone)
  {
    this.id = zone.getId();
    this.zone = zone;
    this.utcOffset = 0;
    this.dstAdjustment = 0;
    this.startRule = null;
    this.endRule = null;
  }

  private BTimeZone(String id, int utcOffset, int dstAdjustment, DstRule startRule, DstRule endRule)
  {
    this.id = id;
    this.zone = null;
    this.utcOffset = utcOffset;
    this.dstAdjustment = dstAdjustment;
    this.startRule = startRule;
    this.endRule = endRule;
  }

  /** The zone of this computer. */
  public static BTimeZone getLocal() { return new BTimeZone(ZoneId.systemDefault()); }

  /** The zone of a region id such as "Europe/Zurich", or null if there is no such region. */
  public static BTimeZone getTimeZone(String id)
  {
    try
    {
      return new BTimeZone(ZoneId.of(id));
    }
    catch (DateTimeException e)
    {
      return null;
    }
  }

  /** A custom zone at a fixed offset (ms) from UTC. */
  public static BTimeZone make(String id, int utcOffset) { return new BTimeZone(id, utcOffset, 0, null, null); }

  /** A custom zone at an offset (ms) from UTC, plus dstAdjustment (ms) from start to end of daylight saving time. */
  public static BTimeZone make(String id, int utcOffset, int dstAdjustment, DstRule start, DstRule end)
  {
    return new BTimeZone(id, utcOffset, dstAdjustment, start, end);
  }

  public String getId() { return id; }

  /** The standard offset from UTC in ms (for a region, the one in force now). */
  public int getUtcOffset()
  {
    return zone == null ? utcOffset : zone.getRules().getStandardOffset(Instant.now()).getTotalSeconds() * 1000;
  }

  /** The ms added to the standard offset during daylight saving time; 0 if the zone has none. */
  public int getDaylightAdjustment()
  {
    if (zone == null)
      return dstAdjustment;
    ZoneOffsetTransitionRule r = rule(true);
    return r == null ? 0 : (r.getOffsetAfter().getTotalSeconds() - r.getStandardOffset().getTotalSeconds()) * 1000;
  }

  /** The rule of the start of daylight saving time, or null. */
  public DstRule getDaylightStartRule()
  {
    if (zone == null)
      return startRule;
    ZoneOffsetTransitionRule r = rule(true);
    return r == null ? null : DstRule.of(r);
  }

  /** The rule of the end of daylight saving time, or null. */
  public DstRule getDaylightEndRule()
  {
    if (zone == null)
      return endRule;
    ZoneOffsetTransitionRule r = rule(false);
    return r == null ? null : DstRule.of(r);
  }

  /** The region's yearly rule that moves the clock forward (start) or back (end). */
  private ZoneOffsetTransitionRule rule(boolean start)
  {
    for (ZoneOffsetTransitionRule r : zone.getRules().getTransitionRules())
      if ((r.getOffsetAfter().getTotalSeconds() > r.getOffsetBefore().getTotalSeconds()) == start)
        return r;
    return null;
  }

  /** The offset from UTC in ms at the given time (ms since the epoch), daylight saving included. */
  public int getCurrentUtcOffset(long millis)
  {
    if (zone != null)
      return zone.getRules().getOffset(Instant.ofEpochMilli(millis)).getTotalSeconds() * 1000;
    if (dstAdjustment == 0 || startRule == null || endRule == null)
      return utcOffset;
    int year = LocalDateTime.ofEpochSecond(Math.floorDiv(millis + utcOffset, 1000L), 0, ZoneOffset.UTC).getYear();
    long start = startRule.getMillis(year, utcOffset, 0);
    long end = endRule.getMillis(year, utcOffset, dstAdjustment);
    boolean dst = start < end ? millis >= start && millis < end : millis >= start || millis < end;
    return dst ? utcOffset + dstAdjustment : utcOffset;
  }

  /** A region: its id. A custom zone: "utcOffset;dstAdjustment;startRule;endRule;id". */
  public String encodeToString()
  {
    if (zone != null)
      return id;
    return utcOffset + ";" + dstAdjustment + ";" + (startRule == null ? "" : startRule.encode()) + ";"
      + (endRule == null ? "" : endRule.encode()) + ";" + id;
  }

  public BObject decodeFromString(String s) throws IOException
  {
    if (s.indexOf(';') < 0)
    {
      BTimeZone tz = getTimeZone(s.trim());
      if (tz == null)
        throw new IOException("Unknown time zone: " + s);
      return tz;
    }
    String[] p = s.split(";", 5);
    try
    {
      return make(p[4], Integer.parseInt(p[0]), Integer.parseInt(p[1]),
        p[2].isEmpty() ? null : DstRule.decode(p[2]), p[3].isEmpty() ? null : DstRule.decode(p[3]));
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid time zone: " + s, e);
    }
  }

  public boolean equals(Object o) { return o instanceof BTimeZone && ((BTimeZone) o).encodeToString().equals(encodeToString()); }

  public int hashCode() { return encodeToString().hashCode(); }

  public String toString() { return id; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTimeZone.class);
}
