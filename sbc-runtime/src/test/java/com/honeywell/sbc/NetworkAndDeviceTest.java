/*
 * Checks the SBC network's start and a head station's ping against the test PCD loaded from
 * pcd.txt, with a fresh station per test.
 */
package com.honeywell.sbc;

import static com.honeywell.sbc.SbcTestStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.timezone.BTimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.honeywell.sbc.stations.BSbcHeadStation;

/** Network start and device ping. */
class NetworkAndDeviceTest
{
  private SbcTestStation st;

  @BeforeEach
  void start() throws Exception { st = new SbcTestStation("pcd.txt"); }

  @AfterEach
  void stop() { st.close(); }

  @Test
  void networkStartOpensCommWithListenerAndShowsLicenceRefusal()
  {
    // The network opens its comm even though it then shows a fault whose cause says it is not
    // licensed.
    assertTrue(st.network.ucomm() != null, "comm open");
    assertTrue(st.network.getStatus().isFault());
    assertTrue(st.network.getFaultCause().contains("not licensed"), st.network.getFaultCause());
  }

  @Test
  void pingIsOkWhenThePcdAnswersAndDownWhenNot() throws Exception
  {
    BSbcHeadStation head = st.addHead("Head1");
    // Adding the head already pings it; this ping is the one the status check waits on.
    head.invoke(BSbcHeadStation.ping, null);
    assertTrue(await(() -> head.getStatus().isOk()), "ok after ping: " + head.getStatus());

    // An offline PCD answers no ping, so the head turns down.
    st.pcd.station(0).setOffline(true);
    head.invoke(BSbcHeadStation.ping, null);
    assertTrue(await(() -> head.getStatus().isDown()), "down: " + head.getStatus());
  }

  @Test
  void aPingOfAPcdWhoseZoneHasOffsetsButNoRulesGivesTheLocalZone() throws Exception
  {
    st.pcd.station(0).setPassword("");
    // A zone code with offsets but no transition rules.
    st.pcd.station(0).setTimeZone("CET+01,CEST+02");
    BSbcHeadStation head = st.addHead("Head1");
    // The raw code is kept as read, while the resolved zone is the station's local zone.
    assertTrue(await(() -> "CET+01,CEST+02".equals(head.getDeviceInformation().getPcdTimeZoneCode())),
        head.getDeviceInformation().getPcdTimeZoneCode());
    assertEquals(BTimeZone.getLocal(), head.getDeviceInformation().getPcdTimeZone());
  }
}
