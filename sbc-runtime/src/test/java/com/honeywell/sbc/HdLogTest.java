/*
 * Writes HD log files on the test PCD loaded from pcd-hdlogs.txt and checks the histories a poll
 * builds for the points the log names. head builds a head station with one HD log over three
 * points and waits for its time zone. poll queues the log with startHDLogPoll, lets readAlarms run
 * it, and drains the head's and the log's workers with a latch. line writes a data line at noon
 * PCD local time, and records renders a history as UTC times and values, so each expectation shows
 * the time zone conversion.
 */
package com.honeywell.sbc;

import static com.honeywell.sbc.SbcTestStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.ZoneOffset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.baja.collection.BIRandomAccessTable;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BStringTrendRecord;
import javax.baja.history.db.BMemoryHistory;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.BPassword;
import javax.baja.sys.BFrozenEnum;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.honeywell.sbc.common.BSbcWorker;
import com.honeywell.sbc.enums.BSbcBinaryTypeEnum;
import com.honeywell.sbc.enums.BSbcMediaTypeEnum;
import com.honeywell.sbc.enums.BSbcRegisterTypeEnum;
import com.honeywell.sbc.enums.BSbcStringTypeEnum;
import com.honeywell.sbc.hdlogs.BSbcHDLog;
import com.honeywell.sbc.point.BSbcProxyExt;
import com.honeywell.sbc.stations.BSbcHeadStation;
import com.tridium.ndriver.datatypes.BIpAddress;

/** HD log poll into histories, HD log reset and the point to history link. */
class HdLogTest
{
  /**
   * B gets its lines after A and is expected as the last file read.
   */
  private static final String DIR = "M1_FLASH:/LOG", A = "TEMP_A240501.CSV", B = "TEMP_A240502.CSV";
  /**
   * Listed in the order of the value columns that follow the time, flags and index columns of a
   * data line.
   */
  private static final String[] POINTS = { "Temp", "Alarm", "State" };
  private SbcTestStation st;

  @BeforeEach
  void start() throws Exception { st = new SbcTestStation("pcd-hdlogs.txt"); }

  @AfterEach
  void stop() { st.close(); }

  /**
   * A head station on PCD station n (added once set up, so that one ping reads the time zone)
   * with an HD log and its points, built as 003's importers build them.
   */
  private BSbcHeadStation head(String name, int n, String zone) throws Exception
  {
    BSbcHeadStation head = new BSbcHeadStation();
    // The port comes from the test PCD; the station id selects which of its stations answers.
    head.setIpAddress(new BIpAddress("127.0.0.2", st.pcd.getPort()));
    head.setStationId(n);
    // Credentials the PCD's file listing accepts; one test swaps in a wrong password to have the
    // listing refused.
    head.setFtpUsername("root");
    head.setFtpPassword(BPassword.make("rootpwd"));
    st.network.add(name, head);
    BSbcHDLog log = new BSbcHDLog();
    log.setHdLogName("TEMP");
    log.setAddress("3001");
    log.setMemory("M1_FLASH");
    // Point slot names separated by semicolons, in the order of the value columns.
    log.setAssociatedPoints("Temp;Alarm;State");
    head.getHistories().add("TEMP", log);
    // Numeric, boolean and string writables, so each history takes a different record type.
    head.getPoints().add("Temp", point(new BNumericWritable(), BSbcRegisterTypeEnum.signedInt, "100", BSbcMediaTypeEnum.register));
    head.getPoints().add("Alarm", point(new BBooleanWritable(), BSbcBinaryTypeEnum.Boolean, "10", BSbcMediaTypeEnum.flag));
    head.getPoints().add("State", point(new BStringWritable(), BSbcStringTypeEnum.string, "3002", BSbcMediaTypeEnum.textRam));
    // Waiting here means the first poll converts record times with the PCD's zone.
    assertTrue(await(() -> head.getDeviceInformation().getPcdTimeZone().getId().equals(zone)), "time zone read");
    return head;
  }

  private static BControlPoint point(BControlPoint p, BFrozenEnum format, String address, BSbcMediaTypeEnum media)
  {
    // Each point gets a proxy extension with data format and memory address, and a mediaType slot.
    BSbcProxyExt ext = new BSbcProxyExt();
    ext.setDataFormat(format);
    ext.setMemoryAddress(address);
    p.setProxyExt(ext);
    p.add("mediaType", media);
    return p;
  }

  private static BSbcHDLog log(BSbcHeadStation head) { return (BSbcHDLog) head.getHistories().get("TEMP"); }

  /** startHDLogPoll queues the log, readAlarms runs it (execute on the log's worker); waits for the workers. */
  private static void poll(BSbcHeadStation head) throws Exception
  {
    // startHDLogPoll only queues the log; draining its worker makes sure the entry is queued
    // before readAlarms runs.
    log(head).invoke(BSbcHDLog.startHDLogPoll, null);
    drain(log(head).getWorker());
    // readAlarms runs the queued log on the head's worker and the read then continues on the log's
    // worker, so the two are drained in that order.
    head.invoke(BSbcHeadStation.readAlarms, null);
    drain(head.getWorker());
    drain(log(head).getWorker());
  }

  private static void drain(BSbcWorker worker) throws InterruptedException
  {
    CountDownLatch done = new CountDownLatch(1);
    // Relies on the worker running posted tasks in order: the latch opens only after the work
    // posted earlier is done, within 20 s.
    worker.postAsync(done::countDown);
    assertTrue(done.await(20, TimeUnit.SECONDS));
  }

  /** A data line at the PCD's local time (month, day, 12:00 of this year). */
  private static String line(int month, int day, String values)
  {
    // Local noon is written as epoch seconds as if it were UTC, then ;0;0; for flags and index,
    // then the values. For 15 January in a zone one hour ahead of UTC in winter, the line holds
    // 12:00 and the history 11:00.
    return LocalDateTime.of(Year.now().getValue(), month, day, 12, 0).toEpochSecond(ZoneOffset.UTC) + ";0;0;" + values;
  }

  private static BMemoryHistory history(BSbcHeadStation head, String point)
  {
    // The history id is /test/ plus the escaped head and point names joined by a dot; get throws
    // UnresolvedException while the history does not exist.
    return (BMemoryHistory) BOrd.make("history:/test/" + SlotPath.escape(head.getName() + "." + point)).get();
  }

  /** The records of a point's history as "MM-ddTHH:mm=value" in UTC, oldest first. */
  private static String records(BSbcHeadStation head, String point)
  {
    StringBuilder s = new StringBuilder();
    BIRandomAccessTable<BHistoryRecord> t = history(head, point).getRecords();
    for (int i = 0; i < t.size(); i++)
      s.append(s.length() > 0 ? " " : "").append(Instant.ofEpochMilli(t.get(i).getTimestamp().getMillis())
        .toString().substring(5, 16)).append('=').append(t.get(i).get("value"));
    return s.toString();
  }

  @Test
  void pollAppendsOneRecordPerPointAndLineOnlyOnceAndReadsGrownAndNewFiles() throws Exception
  {
    BSbcHeadStation head = head("Head1", 0, "Europe/Tirane");
    // Counted before the poll and compared after it, to show the poll released its history
    // connection.
    int open = st.historyService.getDatabase().getOpenConnectionCount();
    st.pcd.station(0).addHdLogLine(DIR, A, line(1, 15, "20.5;false;off"));
    // January noon is 11:00 UTC under the zone's winter offset of one hour, and July noon 10:00
    // UTC under its summer offset of two hours, as asserted below.
    st.pcd.station(0).addHdLogLine(DIR, A, line(7, 1, "21.5;true;on"));
    poll(head);
    assertEquals(open, st.historyService.getDatabase().getOpenConnectionCount(), "history database connection closed");
    // each history holds the records of its point's kind
    assertEquals(BNumericTrendRecord.TYPE.getTypeSpec().toString(), history(head, "Temp").getConfig().get("recordType").toString());
    assertEquals(BBooleanTrendRecord.TYPE.getTypeSpec().toString(), history(head, "Alarm").getConfig().get("recordType").toString());
    assertEquals(BStringTrendRecord.TYPE.getTypeSpec().toString(), history(head, "State").getConfig().get("recordType").toString());
    // CET in winter, CEST in summer
    assertEquals("01-15T11:00=20.5 07-01T10:00=21.5", records(head, "Temp"));
    assertEquals("01-15T11:00=false 07-01T10:00=true", records(head, "Alarm"));
    assertEquals("01-15T11:00=off 07-01T10:00=on", records(head, "State"));

    // With no new lines, a second poll appends nothing: each line is read only once.
    poll(head);
    assertEquals("01-15T11:00=20.5 07-01T10:00=21.5", records(head, "Temp"));

    st.pcd.station(0).addHdLogLine(DIR, A, line(11, 15, "19.5;false;off"));
    // The new file starts with a header line, which yields no record.
    st.pcd.station(0).addHdLogLine(DIR, B, "(s) Time;Flags;Index;Temp;Alarm;State");
    st.pcd.station(0).addHdLogLine(DIR, B, line(12, 1, "18.5;true;on"));
    poll(head);
    assertEquals("01-15T11:00=20.5 07-01T10:00=21.5 11-15T11:00=19.5 12-01T11:00=18.5", records(head, "Temp"));
    // The log records the last file it read.
    assertEquals(B, log(head).getLastFile());

    // a zone without daylight saving: EST all year
    BSbcHeadStation head2 = head("Head2", 1, "America/Atikokan");
    // A second head on PCD station 1 with a zone fixed at five hours behind UTC: July noon becomes
    // 17:00 UTC, and the numeric history stores the value as 1.0.
    st.pcd.station(1).addHdLogLine(DIR, A, line(7, 1, "1;true;x"));
    poll(head2);
    assertEquals("07-01T17:00=1.0", records(head2, "Temp"));
  }

  @Test
  void aRecordOfLastYearTakesTheDaylightSavingOfItsYear() throws Exception
  {
    BSbcHeadStation head = head("Head1", 0, "Europe/Tirane");
    // A line from a year earlier, so the offset must come from that year's rules.
    st.pcd.station(0).addHdLogLine(DIR, A,
      LocalDateTime.of(Year.now().getValue() - 1, 7, 1, 12, 0).toEpochSecond(ZoneOffset.UTC) + ";0;0;1;true;a");
    poll(head);
    assertEquals("07-01T10:00=1.0", records(head, "Temp"), "CEST");
  }

  @Test
  void aRefusedListingReadsNothingAndTheNextGoodPollReadsAll() throws Exception
  {
    BSbcHeadStation head = head("Head1", 0, "Europe/Tirane");
    st.pcd.station(0).addHdLogLine(DIR, A, line(4, 1, "1;true;a"));
    // A wrong FTP password makes the file listing fail.
    head.setFtpPassword(BPassword.make("wrong"));
    poll(head);
    // Nothing was read: no last file is recorded and no history exists yet.
    assertEquals("", log(head).getLastFile());
    assertThrows(UnresolvedException.class, () -> history(head, "Temp"));

    head.setFtpPassword(BPassword.make("rootpwd"));
    // With the password restored, the next poll reads the file from its start.
    poll(head);
    assertEquals("04-01T10:00=1.0", records(head, "Temp"));
  }

  @Test
  void resetMakesTheNextPollReadAllFilesAgainWithoutDuplicates() throws Exception
  {
    BSbcHeadStation head = head("Head1", 0, "Europe/Tirane");
    st.pcd.station(0).addHdLogLine(DIR, A, line(2, 1, "1;true;a"));
    st.pcd.station(0).addHdLogLine(DIR, B, line(8, 1, "2;false;b"));
    poll(head);
    // February noon gives 11:00 UTC and August noon 10:00 UTC.
    assertEquals("02-01T11:00=1.0 08-01T10:00=2.0", records(head, "Temp"));
    // the user clears one history: a poll reads nothing again, a poll after the reset reads all
    HistoryDatabaseConnection conn = st.historyService.getDatabase().getDbConnection(null);
    // Recreating the history empties it, but the log keeps its read position, so the next poll
    // finds nothing new.
    conn.recreateHistory(history(head, "Temp").getConfig(), true);
    poll(head);
    assertEquals("", records(head, "Temp"));

    // resetHDLog clears the read position; drained so the reset lands before the poll.
    log(head).invoke(BSbcHDLog.resetHDLog, null);
    drain(log(head).getWorker());
    poll(head);
    assertEquals("02-01T11:00=1.0 08-01T10:00=2.0", records(head, "Temp"));
    // The histories that were not emptied still hold one record per line after the reread.
    assertEquals("02-01T11:00=true 08-01T10:00=false", records(head, "Alarm"));
    assertEquals("02-01T11:00=a 08-01T10:00=b", records(head, "State"));
  }

  @Test
  void eachAssociatedPointLinksToItsHistory() throws Exception
  {
    BSbcHeadStation head = head("Head1", 0, "Europe/Tirane");
    st.pcd.station(0).addHdLogLine(DIR, A, line(3, 1, "1;true;a"));
    poll(head);
    for (String p : POINTS)
    {
      BOrd ord = (BOrd) ((BControlPoint) head.getPoints().get(p)).get("linkedLogLocation");
      // Resolving each point's linkedLogLocation must give the very history object of that point.
      assertSame(history(head, p), ord.get(), p);
    }
  }
}
