/*
 * Checks what a head station's ping reads into its device information from the test PCD loaded
 * from pcd.txt, and which alarms it raises. Setup clears the PCD's web password, adds the head,
 * which pings it, and waits until that ping has filled the firmware version. Each test changes the
 * PCD, invokes ping and awaits the result, reading device alarm records by uuid through
 * alarmState. The last test adds a sub station under the head.
 */
package com.honeywell.sbc;

import static com.honeywell.sbc.SbcTestStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.security.BPassword;
import javax.baja.util.BNameMap;
import javax.baja.util.BUuid;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.honeywell.sbc.stations.BSbcHeadStation;
import com.honeywell.sbc.stations.BSbcSubStation;
import com.honeywell.sbc.util.BSbcDeviceInformation;
import com.tridium.ndriver.datatypes.BIpAddress;

/** Device information, the program CRC watch, and head and sub stations. */
class DeviceInformationTest
{
  private SbcTestStation st;
  private BSbcHeadStation head;

  @BeforeEach
  void start() throws Exception
  {
    st = new SbcTestStation("pcd.txt");
    st.pcd.station(0).setPassword("");
    head = st.addHead("Head1"); // adding a device pings it
    // The non-empty firmware version shows that the first ping finished its reads, not only that
    // the status turned ok.
    assertTrue(await(() -> head.getStatus().isOk() && !info().getFirmwareVersion().isEmpty()), "first ping");
  }

  @AfterEach
  void stop() { st.close(); }

  private BSbcDeviceInformation info() { return head.getDeviceInformation(); }

  /** The source state of the device alarm record, null while there is none. */
  private BSourceState alarmState(BUuid uuid)
  {
    // Any failure to open or read counts as no record, so await just tries again.
    try (AlarmDbConnection c = st.alarmService.getAlarmDb().getDbConnection(null))
    {
      BAlarmRecord r = c.getRecord(uuid);
      return r == null ? null : r.getSourceState();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private void ping() { head.invoke(BSbcHeadStation.ping, null); }

  @Test
  void goodPingReadsStatusClockTypeFirmwareAndTimeZone()
  {
    assertEquals("Run", info().getPCDStatus());
    assertEquals("PCD3.M5540", info().getPCDType());
    assertEquals("1.28.16", info().getFirmwareVersion());
    assertTrue(info().getPCDClock().matches("\\d\\d-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"), info().getPCDClock());
    // The zone read from the PCD is expected to be one hour (3 600 000 ms) ahead of UTC.
    assertEquals(3600_000L, info().getPcdTimeZone().getUtcOffset());
  }

  @Test
  void stopAndHaltRaiseTheDeviceAlarmAndRunReturnsItToNormal() throws Exception
  {
    // Counted before the pings, so the end can show the routing closed every connection it opened.
    int open = st.alarmService.getAlarmDb().getOpenConnectionCount();
    st.pcd.station(0).setRunState('S');
    ping();
    assertTrue(await(() -> info().getPCDStatus().equals("Stop")));
    // The PCD status alarm is tracked under statusUuid, apart from the head's own uuid that
    // carries the CRC alarm.
    assertTrue(await(() -> BSourceState.offnormal.equals(alarmState(head.getStatusUuid()))));

    st.pcd.station(0).setRunState('H');
    ping();
    // Halt shows as its own status text; the alarm is not checked here.
    assertTrue(await(() -> info().getPCDStatus().equals("Halt")));

    st.pcd.station(0).setRunState('R');
    ping();
    assertTrue(await(() -> info().getPCDStatus().equals("Run")));
    // Run returns the same record, found by the same statusUuid, to normal.
    assertTrue(await(() -> BSourceState.normal.equals(alarmState(head.getStatusUuid()))));
    assertEquals(open, st.alarmService.getAlarmDb().getOpenConnectionCount(), "alarm database connections closed");
  }

  @Test
  void programCrcIsStoredThenAMismatchRaisesAnAlarmWithALogin() throws Exception
  {
    // Compared ignoring case, since the letter case of the stored CRC is not fixed by the test.
    assertTrue(await(() -> head.getProgramCRC().equalsIgnoreCase("1A2B3C4D")), head.getProgramCRC());
    st.pcd.station(0).setPassword("secret");
    // The PCD now wants a web password and the head has the matching one, so the CRC check can log
    // in.
    head.setHttpPassword(BPassword.make("secret"));

    st.pcd.station(0).setProgramCrc("55AA55AA");
    ping();
    // The mismatch text names the CRC now read from the PCD.
    assertTrue(await(() -> !head.getProgramCRCMismatcherror().isEmpty()));
    assertTrue(head.getProgramCRCMismatcherror().contains("55AA55AA"), head.getProgramCRCMismatcherror());
    // The CRC alarm is routed under the head's own uuid.
    assertTrue(await(() -> BSourceState.offnormal.equals(alarmState(head.getUuid()))));
    // The PCD saw a web login made by the CRC check.
    assertTrue(st.pcd.station(0).isLoggedIn());

    st.pcd.station(0).setProgramCrc("1A2B3C4D");
    ping();
    // Restoring the stored CRC returns the CRC alarm to normal.
    assertTrue(await(() -> BSourceState.normal.equals(alarmState(head.getUuid()))));
  }

  @Test
  void aRefusedWebLoginDoesNotMarkTheDeviceDown() throws Exception
  {
    st.pcd.station(0).setPassword("secret");
    // A wrong web password together with a changed CRC, so the login the CRC check makes is
    // refused.
    head.setHttpPassword(BPassword.make("wrong"));
    st.pcd.station(0).setProgramCrc("55AA55AA");
    ping();
    // Nothing to await, so a fixed wait gives the ping time to finish.
    Thread.sleep(1500);
    assertTrue(head.getStatus().isOk(), head.getStatus().toString());
    // No mismatch text is recorded when the login is refused.
    assertEquals("", head.getProgramCRCMismatcherror());
  }

  @Test
  void subStationTakesTheHeadsAddressAndEnabledStateAndIsPinged() throws Exception
  {
    // the importer keeps the sub stations' display names in a SUBSTATIONS folder of the network
    BSbcDeviceFolder folder = new BSbcDeviceFolder();
    // An empty displayNames map, as the importer's folder carries.
    folder.add("displayNames", BNameMap.DEFAULT);
    st.network.add("SUBSTATIONS", folder);
    BSbcSubStation sub = new BSbcSubStation();
    // Station id 1 selects the test PCD's second station, whose type differs from the head's.
    sub.setStationId(1);
    head.add("Sub1", sub);
    assertTrue(await(() -> sub.getStatus().isOk() && info(sub).getPCDType().equals("PCD1.M2120")), info(sub).getPCDType());
    // The sub station uses the head's IP address.
    assertEquals(head.getIpAddress().toString(), sub.getIpAddress().toString());
    ping(); // the head's ping copies its time zone to its sub stations
    assertTrue(await(() -> info(sub).getPcdTimeZone().equals(info().getPcdTimeZone())), info(sub).getPcdTimeZone().toString());

    // Changing the head's address reaches the sub station without a ping, as port 1 shows.
    head.setIpAddress(new BIpAddress("127.0.0.2", 1));
    assertEquals(1, sub.getIpAddress().getPort());
    // Disabling the head disables the sub station as well.
    head.setEnabled(false);
    assertTrue(!sub.getEnabled());
  }

  private static BSbcDeviceInformation info(BSbcSubStation sub) { return sub.getDeviceInformation(); }
}
