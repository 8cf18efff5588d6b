// Stand-in for the host framework: the day and time of the year at which daylight saving time
// starts or ends (on java.time).
package javax.baja.timezone;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Month;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.time.zone.ZoneOffsetTransitionRule;
import java.time.zone.ZoneOffsetTransitionRule.TimeDefinition;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;

public final class DstRule
{
  private final Month month;
  /** Day of the month; -1 for the last day. With a weekday, the weekday on or after it (on or before it for -1). */
  private final int day;
  private final DayOfWeek weekday;
  private final LocalTime time;
  private final boolean endOfDay;
  /** How the time is read: in wall-clock time, in standard time, or in UTC. */
  private final TimeDefinition definition;

  private DstRule(Month month, int day, DayOfWeek weekday, LocalTime time, boolean endOfDay, TimeDefinition definition)
  {
    this.month = month;
    this.day = day;
    this.weekday = weekday;
    this.time = time;
    this.endOfDay = endOfDay;
    this.definition = definition;
  }

  /**
   * The rule "the week-th weekday of month at time (wall clock)"; week 1 to 4, and 5 (or -1) for
   * the last such weekday of the month.
   */
  public static DstRule makeWeekday(BTime time, int week, BWeekday weekday, BMonth month)
  {
    int ordinal = weekday.getOrdinal();
    return new DstRule(Month.of(month.getOrdinal() + 1), week >= 5 || week < 0 ? -1 : 1 + 7 * (week - 1),
      ordinal == 0 ? DayOfWeek.SUNDAY : DayOfWeek.of(ordinal),
      LocalTime.of(time.getHour(), time.getMinute(), time.getSecond()), false, TimeDefinition.WALL);
  }

  static DstRule of(ZoneOffsetTransitionRule r)
  {
    return new DstRule(r.getMonth(), r.getDayOfMonthIndicator(), r.getDayOfWeek(), r.getLocalTime(),
      r.isMidnightEndOfDay(), r.getTimeDefinition());
  }

  /**
   * The time at which the rule fires in the year. A wall-clock rule time is read with the zone's
   * standard offset plus the given daylight adjustment (ms) in effect before the change.
   */
  public BAbsTime getTime(int year, BTimeZone tz, int adjustment)
  {
    return BAbsTime.make(getMillis(year, tz.getUtcOffset(), adjustment), tz);
  }

  long getMillis(int year, int utcOffset, int adjustment)
  {
    LocalDate d;
    if (day < 0)
    {
      d = LocalDate.of(year, month, 1).with(TemporalAdjusters.lastDayOfMonth()).plusDays(day + 1);
      if (weekday != null)
        d = d.with(TemporalAdjusters.previousOrSame(weekday));
    }
    else
    {
      d = LocalDate.of(year, month, day);
      if (weekday != null)
        d = d.with(TemporalAdjusters.nextOrSame(weekday));
    }
    if (endOfDay)
      d = d.plusDays(1);
    long offset = definition == TimeDefinition.UTC ? 0 : definition == TimeDefinition.STANDARD ? utcOffset : utcOffset + adjustment;
    return LocalDateTime.of(d, time).toEpochSecond(ZoneOffset.UTC) * 1000L - offset;
  }

  /** "month,day,weekday,time,definition", such as "3,-1,7,02:00,WALL" (weekday 1 = monday, 0 = none). */
  String encode()
  {
    return month.getValue() + "," + day + "," + (weekday == null ? 0 : weekday.getValue()) + ","
      + (endOfDay ? "24:00" : time.toString()) + "," + definition;
  }

  static DstRule decode(String s) throws IOException
  {
    try
    {
      String[] p = s.split(",");
      boolean eod = p[3].equals("24:00");
      int wd = Integer.parseInt(p[2]);
      return new DstRule(Month.of(Integer.parseInt(p[0])), Integer.parseInt(p[1]), wd == 0 ? null : DayOfWeek.of(wd),
        eod ? LocalTime.MIDNIGHT : LocalTime.parse(p[3]), eod, TimeDefinition.valueOf(p[4]));
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid daylight saving rule: " + s, e);
    }
  }

  public boolean equals(Object o) { return o instanceof DstRule && ((DstRule) o).encode().equals(encode()); }

  public int hashCode() { return encode().hashCode(); }

  public String toString() { return encode(); }
}
