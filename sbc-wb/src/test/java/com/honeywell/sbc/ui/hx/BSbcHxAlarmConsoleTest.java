/*
 * Routes three alarm records into the test station's alarm service, two from SBC alarm sources and
 * one from the head itself, then calls forceClearBySource as a user with no permissions and as an
 * admin. The guest must be refused without touching the PCD's alarm rows. The admin's calls clear
 * the normal SBC record on the PCD and in the station and clear the head's record, and they leave
 * only the offnormal SBC record open.
 */
package com.honeywell.sbc.ui.hx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.collection.BListTable;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrdList;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.user.BUser;

import org.junit.jupiter.api.Test;

import com.honeywell.sbc.SbcTestStation;
import com.honeywell.sbc.alarms.BSbcAlarmList;
import com.honeywell.sbc.alarms.BSbcAlarmSource;
import com.honeywell.sbc.stations.BSbcHeadStation;

/** Force clear from the hx console: forceClearBySource on SBC and other alarm records. */
class BSbcHxAlarmConsoleTest
{
  private static BAlarmRecord route(SbcTestStation st, BComponent source, BSourceState state)
  {
    // Builds a record whose source is the component's nav ORD, with the given state and with
    // alarmTypeId 7 as its alarm data.
    BAlarmRecord r = new BAlarmRecord();
    r.setSource(BOrdList.make(source.getNavOrd()));
    r.setSourceState(state);
    r.setAlarmData(BFacets.make("alarmTypeId", BInteger.make(7)));
    st.alarmService.routeAlarm(r);
    return r;
  }

  @Test
  void normalSbcAlarmIsClearedOnThePcdOffnormalRefusedOtherCleared() throws Exception
  {
    try (SbcTestStation st = new SbcTestStation("pcd-ui.txt"))
    {
      BSbcHeadStation head = st.addHead("Head1");
      // the ping of the added head ends with the program CRC read; its web requests are done then
      assertTrue(SbcTestStation.await(head::getIsProgramCRCRead));
      BSbcAlarmList list = new BSbcAlarmList();
      // Alarm list number 3 on the head, with A7 and A8 as its sources.
      list.setAlarmListNumber(3);
      head.getAlarms().add("List3", list);
      BSbcAlarmSource normal = new BSbcAlarmSource(), offnormal = new BSbcAlarmSource();
      list.add("A7", normal);
      list.add("A8", offnormal);
      route(st, normal.getSystemAlarm(), BSourceState.normal);
      route(st, offnormal.getSystemAlarm(), BSourceState.offnormal);
      route(st, head, BSourceState.offnormal);
      // admin holds all permissions; guest holds none.
      HxOp admin = new HxOp(new BUser("admin", BPermissions.all), st.alarmService);
      BSbcHxAlarmConsole console = BSbcHxAlarmConsole.INSTANCE;

      HxOp guest = new HxOp(new BUser("guest", BPermissions.none), st.alarmService);
      // The guest's call names the head by a station slot ORD, while the admin's calls use nav
      // ORDs.
      assertThrows(SecurityException.class, () -> console.forceClearBySource("station:|" + head.getSlotPath(), guest));
      assertThrows(SecurityException.class, () -> console.forceClearBySource(normal.getSystemAlarm().getNavOrd().toString(), guest));
      // Row 0 of ALARMS_1 before any clear; after the admin's clear only its second field changes,
      // from 1 to 0.
      assertEquals("7;1;6631f680;0;0;0;0;5", st.pcd.station(0).getAlarmRows("ALARMS_1").get(0), "a guest clears nothing on the PCD");
      console.forceClearBySource(normal.getSystemAlarm().getNavOrd().toString(), admin);
      console.forceClearBySource(offnormal.getSystemAlarm().getNavOrd().toString(), admin);
      console.forceClearBySource(head.getNavOrd().toString(), admin);
      assertEquals(1, ((BListTable<?>) st.alarmService.getOpenAlarms()).size(), "only the offnormal SBC record stays open");
      assertEquals("7;0;6631f680;0;0;0;0;5", st.pcd.station(0).getAlarmRows("ALARMS_1").get(0));
      // Every alarm database connection opened by the clears must be closed again.
      assertEquals(0, st.alarmService.getAlarmDb().getOpenConnectionCount());
    }
  }
}
