package com.honeywell.sbc;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDriverContainer;
import javax.baja.history.BHistoryService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;

import com.honeywell.sbc.stations.BSbcHeadStation;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.datatypes.BIpAddress;

import pcd.standin.PcdStandIn;

/**
 * Test station built as the example station builds it (alarm and history services, a driver
 * container with an SBC network), started, with a PCD stand-in on a loopback address.
 */
public final class SbcTestStation implements AutoCloseable
{
  public final BStation station;
  public final BSbcNetwork network = new BSbcNetwork();
  public final BAlarmService alarmService = new BAlarmService();
  public final BHistoryService historyService = new BHistoryService();
  public final PcdStandIn pcd;

  /** Starts a station and a PCD stand-in loaded from the test resource pcdData. */
  public SbcTestStation(String pcdData) throws Exception
  {
    Path home = Files.createTempDirectory("station");
    station = new BStation("test", home.toFile());
    BComponent services = new BComponent();
    station.add("Services", services);
    services.add("AlarmService", alarmService);
    services.add("HistoryService", historyService);
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    drivers.add("SbcNetwork", network);
    Path data = new File(getClass().getResource("/" + pcdData).toURI()).toPath();
    pcd = PcdStandIn.start(InetAddress.getByName("127.0.0.2"), 0, data);
    // SbcUtil keeps the alarm service it first finds; a station per test needs it found again
    Field cached = SbcUtil.class.getDeclaredField("alarmService");
    cached.setAccessible(true);
    cached.set(null, null);
    station.startStation();
  }

  /** Adds a head station that points at the PCD stand-in. */
  public BSbcHeadStation addHead(String name)
  {
    BSbcHeadStation head = new BSbcHeadStation();
    head.setIpAddress(new BIpAddress("127.0.0.2", pcd.getPort()));
    network.add(name, head);
    return head;
  }

  /** Waits up to 10 s for the condition. */
  public static boolean await(BooleanSupplier condition) throws InterruptedException
  {
    long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
    while (System.nanoTime() < end)
    {
      if (condition.getAsBoolean())
        return true;
      Thread.sleep(20);
    }
    return condition.getAsBoolean();
  }

  @Override
  public void close()
  {
    station.stopStation();
    pcd.close();
  }
}
