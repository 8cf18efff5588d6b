/*
 * Drives one alarm list of a head station against the test PCD loaded from pcd-alarms.txt and
 * checks what reaches the station's alarm database. Each test sets the PCD's rows for the list and
 * calls poll, which invokes readAlarms and waits for the head's data polling flag to rise and then
 * fall. Records are then read back through source, rec and open. Acknowledge and force clear go
 * through the alarm device extension of an alarm source. Requests the PCD refuses wait in the
 * list's handling queue manager, and across a station stop in the list's pending properties.
 */
package com.honeywell.sbc;

import static com.honeywell.sbc.SbcTestStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.util.BUuid;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.honeywell.sbc.alarms.BSbcAlarmDeviceExt;
import com.honeywell.sbc.alarms.BSbcAlarmList;
import com.honeywell.sbc.alarms.BSbcAlarmSource;
import com.honeywell.sbc.common.SbcAlarmHandlingQueueManager;
import com.honeywell.sbc.stations.BSbcHeadStation;
import com.honeywell.sbc.util.BSbcUtilRpc;

/** Alarm list poll, acknowledge, force clear, pending requests across a restart and alarm texts. */
class AlarmsTest
{
  /**
   * List name the list is expected to read from the PCD text at its memory address, and the key
   * under which the test PCD holds the list's rows.
   */
  private static final String LIST = "ALARMS_1";
  private SbcTestStation st;
  private BSbcHeadStation head;
  /**
   * Each routed alarm type id of this list becomes a child slot holding a BSbcAlarmSource, found
   * by source.
   */
  private BSbcAlarmList list;

  @BeforeEach
  void start() throws Exception
  {
    st = new SbcTestStation("pcd-alarms.txt");
    head = st.addHead("Head1");
    list = new BSbcAlarmList();
    // Address of the PCD text the list name is read from, as the first test asserts.
    list.setMemoryAddress(3000);
    head.getAlarms().add("List1", list);
    // the ping of the added head ends with the program CRC read; its web requests are done then
    assertTrue(await(() -> head.getIsProgramCRCRead() && !head.getDeviceInformation().getPcdTimeZone().equals(BTimeZone.UTC)));
  }

  @AfterEach
  void stop() { st.close(); }

  @Test
  void pollRoutesOneRecordPerActiveRowAndFollowsItsChanges() throws Exception
  {
    // Taken before any poll, so the last assertion can show the count back where it started once
    // routing and lookups are done.
    int open = st.alarmService.getAlarmDb().getOpenConnectionCount();
    // Texts are keyed by the type id as a string; only 201 gets one, and its record's msgText
    // facet is expected to carry it.
    list.setAlarmTexts(BNameMap.make(Map.of("201", BFormat.make("Pump 1 failure"))));
    poll();
    assertEquals(LIST, list.getAlarmListName(), "name read from the PCD text at 3000");
    assertEquals(2, list.getDeleteMode());
    // Type ids are escaped because a slot name cannot start with a digit; source and rec look
    // slots up the same way.
    assertNull(list.get(SlotPath.escape("203")), "cleared row makes no record");
    BAlarmRecord r = rec(201);
    assertEquals("Pump 1 failure", r.getAlarmFacet("msgText").toString());
    assertEquals(5, r.getPriority());
    // Compared in UTC milliseconds: the row time is shifted by the PCD time zone read during
    // setup, which is why setup waits until that zone is no longer UTC.
    assertEquals(1714543200000L, r.getTimestamp().getMillis(), "08:00 CEST is 06:00 UTC");
    assertEquals(BSourceState.offnormal, r.getSourceState());
    assertEquals(BAckState.unacked, r.getAckState());
    assertEquals("1", r.getAlarmFacet("Count").toString());
    // The source name is the list name, " / " and the type id.
    assertEquals(LIST + " / 201", r.getAlarmFacet("sourceName").toString());
    BAlarmRecord n = rec(202);
    assertEquals(BSourceState.normal, n.getSourceState());
    // A row already back to normal still gives a record, carrying the row's normal time.
    assertEquals(1714541400000L, n.getNormalTime().getMillis());

    // Row 201 now has 1 in its fifth field, the field the ack test finds set on the PCD after an
    // acknowledge. The poll must update the record already routed, so its uuid stays the same.
    rows("201;1;6631f680;0;1;0;0;5", "202;3;6631e870;6631ef78;0;0;0;3");
    poll();
    assertEquals(r.getUuid(), rec(201).getUuid(), "same record");
    assertEquals(BAckState.acked, rec(201).getAckState());

    // Row 201 gains a fourth field while keeping its raise time. The record turns normal, stays
    // acked and, being both, drops out of the open alarms.
    rows("201;0;6631f680;6631f9a0;0;0;0;5", "202;3;6631e870;6631ef78;0;0;0;3");
    poll();
    assertEquals(r.getUuid(), rec(201).getUuid());
    assertEquals(BSourceState.normal, rec(201).getSourceState());
    assertEquals(BAckState.acked, rec(201).getAckState());
    assertFalse(open().contains(r.getUuid()), "cleared record left the open alarms");
    // Runs the force clear check over both records only for its database use; its answer is not
    // asserted, only the connection count afterwards.
    check(r, n);
    assertEquals(open, st.alarmService.getAlarmDb().getOpenConnectionCount(), "alarm database connections closed");
  }

  @Test
  void aNewAlarmWhoseFirstRoutingFailedIsRoutedOnTheNextPoll() throws Exception
  {
    // The first poll routes the rows from the PCD data file, so types 201 and 202 have sources
    // before the rows are replaced.
    poll();
    // Type 204 is new to the list and is first routed on the next poll.
    rows("201;1;6631f680;0;0;0;0;5", "202;3;6631e870;6631ef78;0;0;0;3", "204;1;6631f680;0;0;0;0;2");
    BComponent services = (BComponent) st.alarmService.getParent();
    // With the alarm service gone from the services folder, routing 204 throws during the poll.
    services.remove(st.alarmService);
    poll(); // routing throws: no alarm service
    // The source exists but keeps an empty uuid, which is what lets the next poll route it again.
    assertEquals("", source(204).getUuid());
    // Put back under the name SbcTestStation first gave it.
    services.add("AlarmService", st.alarmService);
    poll();
    assertTrue(!source(204).getUuid().isEmpty() && rec(204) != null, "routed on the next poll");
    assertEquals(BSourceState.offnormal, rec(204).getSourceState());
  }

  @Test
  void ackReachesThePcdAndRefusedRequestsAreRetriedOncePerPoll() throws Exception
  {
    poll();
    // The returned boolean is true when the PCD accepted the request.
    assertTrue(ext(201).ackAlarm(rec(201)).getBoolean());
    // The acknowledge shows on the PCD as 1 in the row's fifth field.
    assertTrue(pcdRow(201).contains(";1;6631f680;0;1;"), pcdRow(201));
    assertEquals(BAckState.acked, rec(201).getAckState());

    // the PCD no longer knows type 202: ack and delete answer Error and are queued
    rows("201;1;6631f680;0;1;0;0;5", "209;3;6631e870;6631ef78;0;0;0;3");
    // Type 202 is missing from the rows now, so the PCD refuses both requests. The calls return
    // false and each request is queued rather than dropped.
    assertFalse(ext(202).ackAlarm(rec(202)).getBoolean());
    assertFalse(ext(202).forceClear(rec(202)).getBoolean());
    // The queue manager belongs to the list and is worked through by its polling worker.
    SbcAlarmHandlingQueueManager q = list.getSbcAlarmHandlingQueueManager();
    assertEquals(1, q.getAckQueue().size());
    assertEquals(1, q.getForceQueue().size());

    // Each poll retries each queued request once; the PCD still lacks 202, so both stay queued.
    poll();
    rows("201;1;6631f680;6631f9a0;1;0;0;5", "209;3;6631e870;6631ef78;0;0;0;3");
    poll();
    // Row 201's change reaching the record shows that the failing retries did not stop the list's
    // worker from polling.
    assertTrue(await(() -> BSourceState.normal.equals(rec(201).getSourceState())), "the list's worker still polls");
    // After two polls each queue still holds exactly one entry: a failed retry goes back without
    // being duplicated.
    assertTrue(await(() -> q.getAckQueue().size() == 1 && q.getForceQueue().size() == 1), "each request waits once");
  }

  @Test
  void forceClearIsRefusedOnlyForOffnormalSbcRecords() throws Exception
  {
    poll();
    // The expected refusal is the same lexicon entry the RPC answers with.
    String refused = BSbcUtilRpc.lexicon.get("sbcdb.msg.forceClearError");
    // An offnormal SBC alarm record is refused.
    assertEquals(refused, check(rec(201)));
    assertEquals("", check(rec(202)), "normal SBC record");

    // Force clearing a normal record succeeds and deletes it on the PCD, whose row then starts
    // with 202;0;.
    assertTrue(ext(202).forceClear(rec(202)).getBoolean());
    assertTrue(pcdRow(202).startsWith("202;0;"), "deleted on the PCD: " + pcdRow(202));

    // a device alarm (PCD in stop) is not an SBC alarm record
    st.pcd.station(0).setRunState('S');
    // The ping after setting the PCD to stop raises the head's device status alarm, routed under
    // statusUuid.
    head.invoke(BSbcHeadStation.ping, null);
    // statusUuid stays BUuid.DEFAULT until that device alarm is routed.
    assertTrue(await(() -> !head.getStatusUuid().equals(BUuid.DEFAULT) && open().contains(head.getStatusUuid())));
    BAlarmRecord device = st.alarmService.getAlarmDb().getDbConnection(null).getRecord(head.getStatusUuid());
    assertEquals(BSourceState.offnormal, device.getSourceState());
    // The device record is offnormal but not an SBC alarm record, so it is not refused.
    assertEquals("", check(device));
    assertEquals("", check(rec(202), device));
    // One refusable record makes the whole batch answer with the refusal, even when it is listed
    // after a record that passes.
    assertEquals(refused, check(device, rec(201)));
  }

  @Test
  void waitingRequestsAreSavedOnStopAndQueuedAgainAtSteadyState() throws Exception
  {
    poll();
    // Kept as encoded strings, the form the list stores in its pending properties.
    String ackUuid = rec(201).getUuid().encodeToString();
    String clearUuid = rec(202).getUuid().encodeToString();
    // Types 201 and 202 vanish from the PCD rows, so the ack and force clear below are refused and
    // queued.
    rows("208;1;6631f680;0;0;0;0;5", "209;3;6631e870;6631ef78;0;0;0;3");
    assertFalse(ext(201).ackAlarm(rec(201)).getBoolean());
    assertFalse(ext(202).forceClear(rec(202)).getBoolean());

    // Stopping the station moves each queued request into ackPending or forcePending and empties
    // both queues.
    st.station.stopStation();
    assertEquals(ackUuid, list.getAckPending());
    assertEquals(clearUuid, list.getForcePending());
    SbcAlarmHandlingQueueManager q = list.getSbcAlarmHandlingQueueManager();
    assertTrue(q.getAckQueue().isEmpty() && q.getForceQueue().isEmpty());

    // The PCD knows 201 and 202 again before the restart, so the requeued requests can succeed.
    rows("201;1;6631f680;0;0;0;0;5", "202;3;6631e870;6631ef78;0;0;0;3");
    st.station.startStation();
    // Once the station is running, the pending strings are cleared and their uuids queued again,
    // one per queue.
    assertTrue(await(() -> list.getAckPending().isEmpty() && list.getForcePending().isEmpty()));
    assertEquals(1, q.getAckQueue().size());
    assertEquals(1, q.getForceQueue().size());

    // The head must be ok again before the poll can reach the PCD.
    assertTrue(await(() -> head.getStatus().isOk()));
    poll();
    // 201 shows as acknowledged and 202 as deleted; on failure the message lists every row of the
    // list.
    assertTrue(await(() -> pcdRow(201).contains(";0;1;0;0;5") && pcdRow(202).startsWith("202;0;")),
      "retried after the restart: " + st.pcd.station(0).getAlarmRows(LIST));
  }

  @Test
  void changingTheLanguageReloadsTheTextsFromTheAlarmTextFile() throws Exception
  {
    // The ord below uses ^, which resolves against the station home, so the file is written there.
    Path file = st.station.getHome().toPath().resolve("resources/AlarmTexts/Head1.xml");
    Files.createDirectories(file.getParent());
    // An EN and a DE language for the list, a DE entry whose id x is not a number, and a second
    // list named OTHER.
    Files.writeString(file, "<AlarmLists><AlarmList name=\"" + LIST + "\"><Languages>"
      + "<Language code=\"EN\"><AlarmText id=\"201\" value=\"Pump 1 failure\"/></Language>"
      + "<Language code=\"DE\"><AlarmText id=\"201\" value=\"Pumpe 1 Störung\"/>"
      + "<AlarmText id=\"x\" value=\"skipped\"/></Language>"
      + "</Languages></AlarmList><AlarmList name=\"OTHER\"/></AlarmLists>");
    // Matches the name attribute of the AlarmList element written above.
    list.setSymbolName(LIST);
    list.setAlarmTextFileLocation(BOrd.make("file:^resources/AlarmTexts/Head1.xml"));
    // Language ordinals index this range: 0 is EN, 1 is DE, 2 is FR.
    BEnumRange range = BEnumRange.make(new String[] { "EN", "DE", "FR" });

    // The texts are reloaded after the language change, not during the call, hence the await.
    list.setLanguage(BDynamicEnum.make(1, range));
    assertTrue(await(() -> list.getAlarmText(201).equals("Pumpe 1 Störung")), list.getAlarmTexts().toString());
    // Only the numeric id is kept: x is skipped, leaving one entry.
    assertEquals("{201=Pumpe 1 Störung}", list.getAlarmTexts().toString(), "id x skipped");
    list.setLanguage(BDynamicEnum.make(0, range));
    assertTrue(await(() -> list.getAlarmText(201).equals("Pump 1 failure")), list.getAlarmTexts().toString());
    list.setLanguage(BDynamicEnum.make(2, range));
    // The file has no FR texts, so the map becomes the empty default rather than keeping the DE or
    // EN texts.
    assertTrue(await(() -> list.getAlarmTexts().equals(BNameMap.DEFAULT)), "no FR texts: none kept");
  }

  /** readAlarms as the poll trigger fires it; waits until the head station is done. */
  private void poll() throws Exception
  {
    head.invoke(BSbcHeadStation.readAlarms, null);
    // Waits for polling to start first; waiting only for it to stop could pass before the poll
    // began.
    assertTrue(await(head::isDataPolling));
    assertTrue(await(() -> !head.isDataPolling()));
  }

  /**
   * Returns null when the list has no slot for the type id.
   */
  private BSbcAlarmSource source(int typeId) { return (BSbcAlarmSource) list.get(SlotPath.escape(String.valueOf(typeId))); }

  private BSbcAlarmDeviceExt ext(int typeId) { return source(typeId).getSystemAlarm(); }

  private BAlarmRecord rec(int typeId)
  {
    // Closed by try-with-resources, so these lookups leave the open connection count unchanged.
    try (AlarmDbConnection c = st.alarmService.getAlarmDb().getDbConnection(null))
    {
      // The source keeps its record's uuid encoded as a string.
      return c.getRecord(BUuid.make(source(typeId).getUuid()));
    }
  }

  private List<BUuid> open()
  {
    List<BUuid> uuids = new ArrayList<>();
    // The cursor is closed once every open alarm has been read.
    try (TableCursor<BAlarmRecord> c = st.alarmService.getOpenAlarms().cursor())
    {
      while (c.next())
        uuids.add(c.get().getUuid());
    }
    return uuids;
  }

  /**
   * Replaces all rows of the list on the test PCD at once.
   */
  private void rows(String... rows) { st.pcd.station(0).setAlarmRows(LIST, List.of(rows)); }

  private String pcdRow(int typeId)
  {
    // The first row whose type id field matches, or an empty string when there is none.
    return st.pcd.station(0).getAlarmRows(LIST).stream().filter(r -> r.startsWith(typeId + ";")).findFirst().orElse("");
  }

  /** The RPC as the web console calls it: {records:[{uuid}...]}. */
  private static String check(BAlarmRecord... records)
  {
    ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    for (BAlarmRecord r : records)
      list.add(new HashMap<>(Map.of("uuid", r.getUuid().encodeToString())));
    return BSbcUtilRpc.checkForceClear(new HashMap<String, Object>(Map.of("records", list)), null);
  }
}
