/*
 * Runs the offline engineering service's actions end to end against one station, built the same
 * way as the example start and started once for the whole class. The test project from the
 * resources is copied under a temporary station home, and every message of the
 * "sbcOfflineEngineering" logger is collected so that tests can assert on it. With one test
 * instance and ordered methods, the tests share state: data points are scanned, selected and
 * imported, then alarm lists, then HD logs, and later tests read the files under offline/ and the
 * components that earlier ones left on the network.
 */
package com.honeywell.sbc.offline.engineering;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.baja.alarm.BAlarmService;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.history.BHistoryService;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.alarms.BSbcAlarmList;
import com.honeywell.sbc.hdlogs.BSbcHDLog;
import com.honeywell.sbc.offline.engineering.codepage.BCodePageInformation;
import com.honeywell.sbc.offline.engineering.common.SbcFactory;
import com.honeywell.sbc.offline.engineering.common.SbcFileEncoding;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.points.SbcDataPointsFileManager;
import com.honeywell.sbc.offline.engineering.points.util.BSbcOfflineDevice;
import com.honeywell.sbc.offline.engineering.points.util.BSbcSystemStorageContainer;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.point.BSbcDb;
import com.honeywell.sbc.point.BSbcDbRam;
import com.honeywell.sbc.point.BSbcProxyExt;
import com.honeywell.sbc.stations.BSbcHeadStation;
import com.honeywell.sbc.stations.BSbcSubStation;

/**
 * The actions of the offline engineering service, in their order, on the programming project of
 * the test resources (copied under the station home), invoked as the host invokes the actions.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OfflineEngineeringServiceTest
{
  /**
   * With the per-class lifecycle, this service, the network and the log persist across all tests,
   * so each test sees what the tests before it left.
   */
  private final BSbcOfflineEngineeringService service = new BSbcOfflineEngineeringService();
  private final BSbcNetwork network = new BSbcNetwork();
  /**
   * Messages may be published from the service's worker thread while a test thread reads the list,
   * hence a concurrent list.
   */
  private final List<String> log = new CopyOnWriteArrayList<>();
  /**
   * Held in a field because java.util.logging may garbage collect a logger that nothing
   * references, and its added handlers would go with it.
   */
  private final Logger logger = Logger.getLogger("sbcOfflineEngineering");
  private BStation station;
  private Path home;

  @BeforeAll
  void start(@TempDir Path dir) throws Exception
  {
    home = dir;
    // The resource is turned into a file path, so the test resources must be on the file system
    // rather than inside a jar.
    Path project = new File(getClass().getResource("/project").toURI()).toPath();
    try (Stream<Path> files = Files.walk(project))
    {
      // Files.walk returns a directory before its contents, so copying a directory creates it
      // empty before its files arrive. The walk root relativizes to "", which maps it to
      // home/project itself.
      for (Path p : (Iterable<Path>) files::iterator)
        Files.copy(p, home.resolve("project").resolve(project.relativize(p).toString()));
    }
    station = new BStation("test", home.toFile());
    BComponent services = new BComponent();
    station.add("Services", services);
    services.add("AlarmService", new BAlarmService());
    services.add("HistoryService", new BHistoryService());
    services.add("SbcOfflineEngineeringService", service);
    BDriverContainer drivers = new BDriverContainer();
    station.add("Drivers", drivers);
    drivers.add("SbcNetwork", network);
    logger.addHandler(new Handler()
    {
      public void publish(LogRecord r) { log.add(r.getMessage()); }
      public void flush() { }
      public void close() { }
    });
    // Set before start so that the first ordered test can check that starting the service resets
    // the scanning state to false.
    service.getDataPoints().setDataPointsScanningState(true); // left over from the last run
    station.startStation();
  }

  @AfterAll
  void stop()
  {
    station.stopStation();
  }

  /** Invokes the action as the host does and waits until the service's worker has run it. */
  private BValue invoke(Action action, BValue arg) throws InterruptedException
  {
    // The host's invoke returns before the action has finished running on the worker. A countdown
    // posted to the same worker after it is how the wait ends; the test relies on the action
    // having run by then.
    BValue result = service.invoke(action, arg, null);
    CountDownLatch done = new CountDownLatch(1);
    service.getSbcWorker().postAsync(done::countDown);
    // Fails the test if the worker does not reach the countdown within 60 seconds, instead of
    // hanging.
    assertTrue(done.await(60, TimeUnit.SECONDS));
    return result;
  }

  /**
   * Paths are relative to the station home, such as "offline/pointdata/PCD1.xml".
   */
  private String read(String file) throws Exception { return Files.readString(home.resolve(file)); }

  private BSbcOfflineDevice offlineDevice(String name)
  {
    // Loads the system.bog file under the station home's offline/engineering folder and takes its
    // root component. orElseThrow fails the test if no device has the name.
    BSbcSystemStorageContainer c = (BSbcSystemStorageContainer) BOrd.make("file:^offline/engineering/system.bog|bog:|slot:/").get(service);
    return Stream.of(c.getChildren(BSbcOfflineDevice.class)).filter(d -> d.getDeviceName().equals(name)).findFirst().orElseThrow();
  }

  /** A selection as the wizard sends it: each row "device|name|overwrite|conversion|address|type|comment". */
  private static BComponent selection(String listName, String... rows)
  {
    BComponent c = new BComponent();
    BComponent list = new BComponent();
    c.add(listName, list);
    // The positions are always 0 and 1, whatever the number of rows; only totalRecords follows the
    // row count.
    c.add("startPosition", BString.make("0"));
    c.add("endPosition", BString.make("1"));
    c.add("totalRecords", BDouble.make(rows.length));
    String[] keys = { "device", "pointName", "overwrite", "dataConversion", "memoryAddress", "mediaType", "comments" };
    for (int i = 0; i < rows.length; i++)
    {
      String[] v = rows[i].split("\\|");
      for (int k = 0; k < keys.length; k++)
        list.add(keys[k] + (i + 1), BString.make(v[k]));
    }
    return c;
  }

  /** Writes a small project under the station home: pairs of a relative path and its text. */
  private void writeProject(String... pathsAndTexts) throws Exception
  {
    // Takes the arguments two at a time, so an odd count throws on the missing text.
    for (int i = 0; i < pathsAndTexts.length; i += 2)
    {
      Path p = home.resolve(pathsAndTexts[i]);
      Files.createDirectories(p.getParent());
      Files.writeString(p, pathsAndTexts[i + 1]);
    }
  }

  /** Invokes the action; a log record with the message is where the user cancels, by the given request. */
  private void invokeCancellingAt(String message, Runnable cancel, Action action) throws Exception
  {
    // Logger.log calls its handlers synchronously on the logging thread, so the cancel request
    // takes effect at that exact point of the scan. The message must match in full.
    Handler h = new Handler()
    {
      public void publish(LogRecord r) { if (message.equals(r.getMessage())) cancel.run(); }
      public void flush() { }
      public void close() { }
    };
    logger.addHandler(h);
    try
    {
      invoke(action, null);
    }
    finally
    {
      // Removed in finally so that a later test that logs the same message is not cancelled.
      logger.removeHandler(h);
    }
  }

  @Test
  void codePageScanStoresEachFileAndLineOnce() throws Exception
  {
    // two devices whose global files name no code page, scanned twice
    writeProject("cp/Cp.saia5pj", "[Devices]\nPath1=CpA\nPath2=CpB\n",
      "cp/CpA/_Global.sy5", "; CpA\nKühlung\tG\tR\t10\n", "cp/CpB/_Global.sy5", "; CpB\nLüftung\tG\tR\t11\n");
    service.setInputLocation(BOrd.make("file:^cp/Cp.saia5pj"));
    BComponent c = new BComponent();
    c.add("codepage", BString.make("UTF8"));
    c.add("type", BString.make("1"));
    for (int run = 0; run < 2; run++)
    {
      invoke(BSbcOfflineEngineeringService.scanCodePage, c);
      BCodePageInformation[] found = service.getCodePage().getChildren(BCodePageInformation.class);
      assertEquals(2, found.length);
      for (BCodePageInformation f : found)
        assertEquals("2", f.getLineNumbers());
    }
    // Restored because the input location belongs to the shared service and the other tests read
    // it.
    service.setInputLocation(BOrd.make("file:^project/Demo.saia5pj"));
  }

  @Test
  void charsetNamesOfIbm1122AndIbm933()
  {
    // Both the IBM and the CP alias must give the canonical name that the JDK itself reports for
    // that alias.
    for (String alias : new String[] { "IBM1122", "CP1122", "IBM933", "CP933" })
      assertEquals(Charset.forName(alias).name(), SbcFileEncoding.getCharset(alias), alias);
  }

  @Test
  void exceptionWithCauseWithoutMessageIsLogged()
  {
    // The cause has no message, so the logged text is the message, a tab and "null".
    new OfflineEngineeringException("Unable to find system.bog file.", new NullPointerException()).displayExceptionMessage();
    assertTrue(log.contains("Unable to find system.bog file.\tnull"));
  }

  @Test
  void dataPointSelectionSkipsShortEntryAndReportsSuccess() throws Exception
  {
    // Scans afresh, so this test does not depend on the point files that ordered tests leave or
    // delete.
    service.setInputLocation(BOrd.make("file:^project/Demo.saia5pj"));
    invoke(BSbcOfflineEngineeringService.scanDataPoints, null);
    // an entry of a point name alone is skipped, the next one is still applied
    assertTrue(SbcDataPointsFileManager.configureSelectedDataPoints("PCD1", "Heating.Temp,Heating.Pump:0:1", service));
    assertTrue(read("offline/pointdata/PCD1.xml").contains("pointName=\"Heating.Pump\" selected=\"1\""));

    BValue result = SbcFactory.getImportManager(service, 1).update(selection("datapoints", "PCD1|Heating.Temp|0|1|100|R|Room temperature"));
    assertEquals(BBoolean.TRUE, result);
  }

  @Test
  void dataPointScanStopsOnCancelAndSkipsDeviceWithoutFiles() throws Exception
  {
    // a cancel while the first device's system file is read stops the scan before the second device
    writeProject("cancel/Cancel.saia5pj", "[Devices]\nPath1=CnA\nPath2=CnB\n",
      "cancel/CnA/_System.sy5", "S.CPU.SbusStation EQU x\nS.CPU.PcdType EQU 30\n", "cancel/CnA/_Global.sy5", "Pump\tG\tO\t32\t;Pump\n",
      "cancel/CnB/_System.sy5", "S.CPU.SbusStation EQU x\nS.CPU.PcdType EQU 30\n", "cancel/CnB/_Global.sy5", "Fan\tG\tO\t33\t;Fan\n");
    service.setInputLocation(BOrd.make("file:^cancel/Cancel.saia5pj"));
    invokeCancellingAt("Found invalid station number: x", () -> service.setDataPointsScanCancelRequested(true),
      BSbcOfflineEngineeringService.scanDataPoints);
    // The inequality is an exclusive or: exactly one device's point file exists, whichever device
    // was read first.
    assertTrue(Files.exists(home.resolve("offline/pointdata/CnA.xml")) != Files.exists(home.resolve("offline/pointdata/CnB.xml")));
    // The cancel request is cleared once the scan has stopped, so the next scan is not cancelled
    // at once.
    assertFalse(service.getDataPointsScanCancelRequested());

    // a device whose folder is missing (read after ScA) takes no file of the device before it
    writeProject("scan/Scan.saia5pj", "[Devices]\nPath1=ScA\nPath2=ScC\n",
      "scan/ScA/_System.sy5", "S.CPU.SbusStation EQU 3\n", "scan/ScA/_Global.sy5", "Pump\tG\tO\t32\t;Pump\n");
    service.setInputLocation(BOrd.make("file:^scan/Scan.saia5pj"));
    invoke(BSbcOfflineEngineeringService.scanDataPoints, null);
    assertTrue(Files.exists(home.resolve("offline/pointdata/ScA.xml")));
    assertFalse(Files.exists(home.resolve("offline/pointdata/ScC.xml")));
    service.setInputLocation(BOrd.make("file:^project/Demo.saia5pj"));
  }

  @Test
  @Order(1)
  void serviceStartCopiesEncodingsAndResetsStates() throws Exception
  {
    // The copy that the service start made under the station home must match the module's resource
    // byte for byte.
    byte[] module = getClass().getResourceAsStream("/resources/encodings.xml").readAllBytes();
    assertArrayEquals(module, Files.readAllBytes(home.resolve("resources/encodings.xml")));
    assertFalse(service.getDataPoints().getDataPointsScanningState());
    // FALSE here because no device is on the network yet; the same call returns TRUE once the
    // import has run.
    assertEquals(BBoolean.FALSE, service.scanExistDevices());

    // a copy that a person edited is kept
    Files.writeString(home.resolve("resources/encodings.xml"), "<Encodings/>");
    invoke(BSbcOfflineEngineeringService.createEncodings, null);
    assertEquals("<Encodings/>", read("resources/encodings.xml"));
    Files.write(home.resolve("resources/encodings.xml"), module);
  }

  @Test
  @Order(2)
  void scanDataPoints() throws Exception
  {
    // the project folder given instead of the project file
    service.setInputLocation(BOrd.make("file:^project"));
    invoke(BSbcOfflineEngineeringService.scanDataPoints, null);
    assertTrue(log.contains("Selected invalid project file: file:^project"));
    assertEquals(0, service.getDataPoints().getScannedDataPointsCount());

    service.setInputLocation(BOrd.make("file:^project/Demo.saia5pj"));
    invoke(BSbcOfflineEngineeringService.scanDataPoints, null);
    // 19 points over both devices; PCD1 alone has 16, which leaves 3 for PCD2.
    assertEquals(19, service.getDataPoints().getScannedDataPointsCount());
    String points = read("offline/pointdata/PCD1.xml");
    // Each base type and each refined type (R FLOAT, F VOL, TEXT RAM, DB RAM) must occur in PCD1's
    // points.
    for (String type : new String[] { "R", "R FLOAT", "O", "I", "F VOL", "F", "T", "C", "TEXT", "TEXT RAM", "DB", "DB RAM" })
      assertTrue(points.contains("dataType=\"" + type + "\""), type);
    assertTrue(points.contains("pointName=\"Plant.Values+2\"") && !points.contains("Plant.Clock"));
    // A non-ASCII name must come through the scan unchanged.
    assertTrue(read("offline/pointdata/PCD2.xml").contains("pointName=\"Außen.Temperatur\""));
    BSbcOfflineDevice pcd1 = offlineDevice("PCD1");
    assertEquals("127.0.0.2", pcd1.getIpAddress());
    assertEquals(10, pcd1.getStationNumber());
    assertEquals("1A2B3C4D", pcd1.getProgramCRC());
    assertEquals("Zurich", pcd1.getRtcTimeZone());
    assertEquals(16, pcd1.getNumberOfDataPoints());
    assertEquals("127.0.0.1", offlineDevice("PCD2").getIpAddress());
  }

  @Test
  @Order(3)
  void selectDataPoints() throws Exception
  {
    // A non-numeric startPosition makes the update fail. The failure is logged and no selection
    // file is written.
    BComponent bad = selection("datapoints", "PCD1|Heating.Temp|0|1|100|R|x");
    bad.set("startPosition", BString.make("first"));
    invoke(BSbcOfflineEngineeringService.updateDataPointsInformation, bad);
    assertTrue(log.contains("Error occurred updating HDLogs: "));
    assertFalse(Files.exists(home.resolve("offline/pointdata/PCD1.sdp.xml")));

    // Thirteen rows: twelve for PCD1, one per point type, and one for PCD2.
    invoke(BSbcOfflineEngineeringService.updateDataPointsInformation, selection("datapoints",
      "PCD1|Heating.Temp|0|1|100|R|Room temperature", "PCD1|Heating.Setpoint|0|1|101|R FLOAT|Setpoint {F}",
      "PCD1|Heating.Pump|0|1|32|O|Pump command", "PCD1|Heating.Fault|0|1|0|I|Pump fault",
      "PCD1|Heating.Run|0|1|50|F VOL|Run flag", "PCD1|Heating.Mode|0|1|500|F|Mode flag",
      "PCD1|Plant.Delay|0|1|5|T|Delay timer", "PCD1|Plant.Starts|0|1|1600|C|Starts",
      "PCD1|Plant.Name|0|1|10|TEXT|Plant name", "PCD1|Plant.Message|0|1|4010|TEXT RAM|Operator message",
      "PCD1|Plant.Table|0|-1|20|DB|Setpoints table", "PCD1|Plant.Buffer|0|-1|4001|DB RAM|Buffer",
      "PCD2|Ventilation|0|1|7|O|Freigabe: Lüftung, Stufe 1"));
    String selected = read("offline/pointdata/PCD1.sdp.xml");
    // Counts occurrences by splitting: n occurrences give n+1 pieces. String.split drops trailing
    // empty pieces, so the count holds only while the text does not end with the pattern.
    assertEquals(12, selected.split("selected=\"1\"").length - 1);
    // A comment with a comma and non-ASCII letters is kept intact in the attribute.
    assertTrue(read("offline/pointdata/PCD2.sdp.xml").contains("comments=\"Freigabe: Lüftung, Stufe 1\""));
    assertTrue(offlineDevice("PCD1").getDataPointsSelected());
    assertEquals(12, offlineDevice("PCD1").getNumberOfSelectedDataPoints());
  }

  @Test
  @Order(4)
  void importDataPoints() throws Exception
  {
    invoke(BSbcOfflineEngineeringService.importDataPoints, null);
    // 13 completed points, matching the 13 rows selected before.
    assertEquals(13, service.getDataPoints().getCompletedDataPointsCount());
    BSbcHeadStation head = network.getChildren(BSbcHeadStation.class)[0];
    assertEquals("127.0.0.2", head.getIpAddress().getIpAddress());
    assertEquals(10, head.getStationId());
    assertTrue(head.getEnabled());
    BComponent points = head.getPoints();
    BComponent heating = (BComponent) points.get("Heating");
    BComponent plant = (BComponent) points.get("Plant");
    // Parallel to names by index: the expected point class for each imported slot path.
    Class<?>[] expected = { BNumericWritable.class, BNumericWritable.class, BBooleanWritable.class, BBooleanPoint.class,
      BBooleanWritable.class, BBooleanWritable.class, BNumericWritable.class, BNumericWritable.class, BStringPoint.class,
      BStringWritable.class, BSbcDb.class, BSbcDbRam.class };
    String[] names = { "Heating/Temperature", "Heating/Setpoint", "Heating/Pump", "Heating/Fault", "Heating/Running",
      "Heating/Mode", "Plant/Delay", "Plant/Starts", "Plant/Name", "Plant/Message", "Plant/Table", "Plant/Buffer" };
    for (int i = 0; i < names.length; i++)
      assertEquals(expected[i], BOrd.make("slot:" + names[i]).get(points).getClass(), names[i]);
    // The volatile flag keeps its media type on the imported point.
    assertEquals("flagVolatile", ((BComponent) heating.get("Running")).get("mediaType").toString());
    assertEquals("20", ((BSbcDb) plant.get("Table")).getBlockDetails().getMemoryAddress());
    assertEquals("1600", ((BSbcProxyExt) ((BControlPoint) plant.get("Starts")).getProxyExt()).getMemoryAddress());

    // the enhancements of PointDefinition.csv: English name, facets, conversion; a misspelt property is reported
    BControlPoint temp = (BControlPoint) heating.get("Temperature");
    assertEquals("Temp", temp.getDisplayName(null));
    assertEquals("1", temp.getFacets().get("precision").toString());
    assertEquals("°C", temp.getFacets().get("units").toString());
    // A linear conversion with scale 0.1 and offset 0.
    assertEquals(BLinearConversion.make(0.1, 0), temp.getProxyExt().getConversion());
    assertEquals("On", ((BControlPoint) heating.get("Running")).getFacets().get("trueText").toString());
    assertEquals(BFacets.make("precision", 0), ((BControlPoint) plant.get("Delay")).getFacets());
    // An unknown property in the definition file is logged with its value instead of failing the
    // import.
    assertTrue(log.contains("Error setting property colour! - value = red"));

    // The second device is imported as a sub station under a SUBSTATIONS folder, with its own
    // station id.
    BSbcSubStation pcd2 = (BSbcSubStation) ((BComponent) network.get("SUBSTATIONS")).get("PCD2");
    assertEquals(11, pcd2.getStationId());
    assertTrue(pcd2.getPoints().get("Ventilation") instanceof BBooleanWritable);
  }

  @Test
  @Order(5)
  void resetDataPointsSelection() throws Exception
  {
    // Kept so that the reset can be shown to leave the scanned points file byte for byte as it
    // was.
    byte[] scanned = Files.readAllBytes(home.resolve("offline/pointdata/PCD1.xml"));
    // While a scan runs, a reset is ignored and the selection file keeps its selected points.
    service.getDataPoints().setDataPointsScanningState(true); // a reset while a scan runs is ignored
    invoke(BSbcOfflineEngineeringService.resetDataPointsSelection, null);
    assertTrue(read("offline/pointdata/PCD1.sdp.xml").contains("selected=\"1\""));
    service.getDataPoints().setDataPointsScanningState(false);

    invoke(BSbcOfflineEngineeringService.resetDataPointsSelection, null);
    assertFalse(read("offline/pointdata/PCD1.sdp.xml").contains("selected=\"1\""));
    assertFalse(read("offline/pointdata/PCD2.sdp.xml").contains("selected=\"1\""));
    assertFalse(offlineDevice("PCD1").getDataPointsSelected());
    assertArrayEquals(scanned, Files.readAllBytes(home.resolve("offline/pointdata/PCD1.xml")));
  }

  /** A selection of alarm lists or HD logs as the wizard sends it, one chunk of a request. */
  private static BComponent chunk(String listName, int start, int end, String[] keys, String... values)
  {
    BComponent c = new BComponent();
    BComponent list = new BComponent();
    BComponent entry = new BComponent();
    c.add(listName, list);
    list.add("entry", entry);
    c.add("startPosition", BString.make(String.valueOf(start)));
    c.add("endPosition", BString.make(String.valueOf(end)));
    for (int k = 0; k < values.length; k++)
      entry.add(keys[k], BString.make(values[k]));
    return c;
  }

  /**
   * The keys of an alarm list entry and of an HD log entry, in the order the tests give the
   * values.
   */
  private static final String[] ALARM_KEYS = { "device", "pointName", "overwrite", "solutionName", "projectName", "selectedLanguage" };
  private static final String[] HDLOG_KEYS = { "device", "hdlogName", "overwrite" };

  @Test
  @Order(6)
  void scanAlarms() throws Exception
  {
    // A folder is rejected here too, but with the alarm scan's own message.
    service.setInputLocation(BOrd.make("file:^project"));
    invoke(BSbcOfflineEngineeringService.scanAlarms, null);
    assertTrue(log.contains("Unable to find the pg5 project file from the selected folder:\t file:^project"));

    service.setInputLocation(BOrd.make("file:^project/Demo.saia5pj"));
    invoke(BSbcOfflineEngineeringService.scanAlarms, null);
    assertEquals(2, service.getAlarms().getScannedAlarmListCount());
    String lists = read("offline/alarmdata/PCD1.xml");
    // The first list has both languages, address 2000 and type 1; the second is named Alarms2, has
    // type 2 and address 2100.
    assertTrue(lists.contains("languages=\"EN,DE\"") && lists.contains("memoryAddress=\"2000\"") && lists.contains("type=\"1\""));
    assertTrue(lists.contains("memoryAddress=\"2100\"") && lists.contains("symbolName=\"Alarms2\" type=\"2\""));
  }

  @Test
  @Order(7)
  void selectAlarmListsInChunks() throws Exception
  {
    // Called on the service directly, so the result is returned without waiting on the worker. An
    // entry of two values makes the update return FALSE and log.
    BBoolean r = (BBoolean) service.invoke(BSbcOfflineEngineeringService.updateAlarmListInformation,
      chunk("alarmlists", 0, 1, ALARM_KEYS, "PCD1", "Alarms1"), null);
    assertEquals(BBoolean.FALSE, r);
    assertTrue(log.contains("Unexpected exception during updating user selected alarm list"));

    // Two chunks at positions 0..0 and 1..1 each select one list, with English for the first and
    // German for the second.
    service.updateAlarmListInformation(chunk("alarmlists", 0, 0, ALARM_KEYS, "PCD1", "Alarms1", "0", "Plant", "ALARMS", "EN"));
    service.updateAlarmListInformation(chunk("alarmlists", 1, 1, ALARM_KEYS, "PCD1", "Alarms2", "0", "Plant", "ALARMS", "DE"));
    String lists = read("offline/alarmdata/PCD1.xml");
    assertTrue(lists.contains("selected=\"1\" selectedLanguage=\"EN\" status=\"0\" symbolName=\"Alarms1\""), lists);
    assertTrue(lists.contains("selected=\"1\" selectedLanguage=\"DE\" status=\"0\" symbolName=\"Alarms2\""), lists);
  }

  @Test
  @Order(8)
  void importAlarms() throws Exception
  {
    invoke(BSbcOfflineEngineeringService.importAlarms, null);
    BComponent alarms = network.getChildren(BSbcHeadStation.class)[0].getAlarms();
    BSbcAlarmList type1 = (BSbcAlarmList) alarms.get("Alarms1");
    BSbcAlarmList type2 = (BSbcAlarmList) alarms.get("Alarms2");
    assertEquals(2000, type1.getMemoryAddress());
    assertEquals("Boiler overheated", type1.getAlarmTexts().get("1").getFormat());
    assertEquals("Ventilatorstoerung", type2.getAlarmTexts().get("2").getFormat());
    assertEquals("DE", type2.getLanguage().getTag());
    // The texts are written to a file named after the device under resources/AlarmTexts, and the
    // list points to it.
    assertEquals(BOrd.make("file:^resources/AlarmTexts/PCD1.xml"), type1.getAlarmTextFileLocation());
    String texts = read("resources/AlarmTexts/PCD1.xml");
    // The text file holds the texts of both languages, not only the selected one.
    assertTrue(texts.contains("value=\"Kessel zu heiss\"") && texts.contains("value=\"Filter dirty\""));
    assertEquals(2, service.getAlarms().getCompletedAlarmListCount());
  }

  @Test
  @Order(9)
  void scanHDLogs() throws Exception
  {
    // The input location is still Demo.saia5pj from the alarm tests. PCD2 has no .HDF file, which
    // is logged; its absence leaves only PCD1's two logs.
    invoke(BSbcOfflineEngineeringService.scanHDLogs, null);
    assertEquals(2, service.getHdLogs().getScannedHDLogsCount());
    assertTrue(log.contains("No .HDF files found for this device PCD2"));
    String logs = read("offline/hdlogsdata/PCD1.xml");
    assertTrue(logs.contains("logname=\"TempLog\" memory=\"Internal\" memoryAddress=\"4005\""));
    assertTrue(logs.contains("<Point pointName=\"Heating.Setpoint\" unit=\"degC\"/>"));
  }

  @Test
  @Order(10)
  void selectHDLogsInChunks() throws Exception
  {
    // "yes" is not an accepted overwrite value. The call still returns TRUE and the entry's input
    // is logged.
    assertEquals(BBoolean.TRUE, service.updateHDLogInformation(chunk("hdlogs", 0, 1, HDLOG_KEYS, "PCD1", "TempLog", "yes")));
    assertTrue(log.stream().anyMatch(m -> m.startsWith("NPE: Received unexpected input: TempLog:yes")));

    service.updateHDLogInformation(chunk("hdlogs", 0, 0, HDLOG_KEYS, "PCD1", "TempLog", "0"));
    service.updateHDLogInformation(chunk("hdlogs", 1, 1, HDLOG_KEYS, "PCD1", "StartsLog", "0"));
    // TempLog and StartsLog are selected, one per chunk.
    assertEquals(2, read("offline/hdlogsdata/PCD1.xml").split("selected=\"1\"").length - 1);
  }

  @Test
  @Order(11)
  void importHDLogs() throws Exception
  {
    invoke(BSbcOfflineEngineeringService.importHDLogs, null);
    BComponent histories = network.getChildren(BSbcHeadStation.class)[0].getHistories();
    BSbcHDLog temp = (BSbcHDLog) histories.get("TempLog");
    assertEquals("4005", temp.getAddress());
    // The scanned memory "Internal" is imported as INTFLASH, and the associated points are joined
    // with ";".
    assertEquals("INTFLASH", temp.getMemory());
    assertEquals("Heating.Temp;Heating.Setpoint", temp.getAssociatedPoints());
    assertEquals("RAM", ((BSbcHDLog) histories.get("StartsLog")).getMemory());
    // After the import both logs of PCD1 carry status 1.
    assertEquals(2, read("offline/hdlogsdata/PCD1.xml").split("status=\"1\"").length - 1);
  }

  @Test
  @Order(12)
  void scanCodePage() throws Exception
  {
    BComponent c = new BComponent();
    c.add("codepage", BString.make("UTF8"));
    // A non-numeric type leaves only the chosen code page recorded.
    c.add("type", BString.make("first"));
    invoke(BSbcOfflineEngineeringService.scanCodePage, c);
    assertEquals("UTF8", service.getCodePage().getSelectedCodePage());

    c.set("type", BString.make("1"));
    invoke(BSbcOfflineEngineeringService.scanCodePage, c);
    assertTrue(service.getCodePage().getIsCodePageAvailable());
    assertEquals("windows-1252", service.getCodePage().getIdentifiedCodePage());
    // Type "1" identifies the project's code page and suggests the words it finds.
    assertTrue(service.getCodePage().getSuggestedWords().startsWith("Außen.Temperatur;"));

    // the words found are read again in the code page a person chose
    c.set("codepage", BString.make("windows-1252"));
    c.set("type", BString.make("2"));
    invoke(BSbcOfflineEngineeringService.scanCodePage, c);
    // The found words are read again in the chosen code page. "ß" is two bytes in UTF-8, C3 and
    // 9F, and windows-1252 reads them as "Ã" (U+00C3) and "Ÿ" (U+0178).
    assertTrue(service.getCodePage().getProcessedWords().startsWith("Au\u00c3\u0178en.Temperatur;"));
  }

  @Test
  @Order(13)
  void clearAndCancel() throws Exception
  {
    // 5 is not a valid selector: it is logged and the offline folder is kept.
    service.clearScannedInfo(BInteger.make(5));
    assertTrue(log.contains("Get an illegal value5"));
    assertTrue(Files.exists(home.resolve("offline")));

    // 0 deletes the whole offline folder and resets the scanned point count.
    service.clearScannedInfo(BInteger.make(0));
    assertFalse(Files.exists(home.resolve("offline")));
    assertEquals(0, service.getDataPoints().getScannedDataPointsCount());

    // Called directly, so the scan starts without waiting. The loop polls for up to 10 seconds
    // until it reports that it is scanning.
    service.scanHDLogs();
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
    while (!service.getHdLogs().getHdLogsScanningState())
    {
      assertTrue(System.nanoTime() < end, "the HD log scan started");
      Thread.sleep(10);
    }
    // Clearing while the HD log scan runs cancels it. The cancel request is cleared again, and
    // both the files and the count are gone.
    service.clearScannedInfo(BInteger.make(1));
    assertTrue(service.getIsScanCancelled());
    assertFalse(service.getHdLogsScanCancelRequested());
    assertFalse(Files.exists(home.resolve("offline")));
    assertEquals(0, service.getHdLogs().getScannedHDLogsCount());
  }

  @Test
  @Order(14)
  void scanExistDevices()
  {
    // TRUE now that the imports have put devices on the network.
    assertEquals(BBoolean.TRUE, service.scanExistDevices());
  }

  @Test
  @Order(31)
  void alarmTextLineWithoutShortTextImportsEmptyText() throws Exception
  {
    // Adds alarm 3 with no text after the separator to the English file of the second list.
    Path en = home.resolve("project/PCD1/WebEditor8/ALARMS/Alarms2Texts_EN.asv");
    Files.writeString(en, Files.readString(en) + "3;\n");
    // imported afresh: a running list reloads its texts from its text file when its language is set
    BComponent alarms = network.getChildren(BSbcHeadStation.class)[0].getAlarms();
    // Removed so that the list is created anew by the import rather than updated in place.
    alarms.remove("Alarms2");
    service.setInputLocation(BOrd.make("file:^project/Demo.saia5pj"));
    invoke(BSbcOfflineEngineeringService.scanAlarms, null);
    // Overwrite is "1" and the language English, so the list now takes the English texts.
    service.updateAlarmListInformation(chunk("alarmlists", 0, 1, ALARM_KEYS, "PCD1", "Alarms2", "1", "Plant", "ALARMS", "EN"));
    invoke(BSbcOfflineEngineeringService.importAlarms, null);
    BSbcAlarmList type2 = (BSbcAlarmList) alarms.get("Alarms2");
    assertEquals("Fan fault", type2.getAlarmTexts().get("2").getFormat());
    // The line without text gives an empty alarm text rather than being skipped.
    assertEquals("", type2.getAlarmTexts().get("3").getFormat());
  }

  @Test
  @Order(32)
  void alarmScanOfProjectNextToItsSolution() throws Exception
  {
    // The alarm files of PCD1 are copied straight into a WebEditor8 folder, next to a solution
    // file that names an ALARMS web project. The scan must find that project beside its solution
    // and not in a folder of its own.
    Path alarms = home.resolve("project/PCD1/WebEditor8/ALARMS");
    Path web = home.resolve("alone/PCD3/WebEditor8");
    writeProject("alone/Alone.saia5pj", "[Project]\nName=Alone\n[Devices]\nPath1=PCD3\n");
    Files.createDirectories(web.resolve("bin"));
    // resolveSibling puts the system file in alone/PCD3, beside WebEditor8.
    Files.copy(home.resolve("project/PCD1/_System.sy5"), web.resolveSibling("_System.sy5"));
    try (Stream<Path> files = Files.list(alarms))
    {
      for (Path p : (Iterable<Path>) files::iterator)
        if (Files.isRegularFile(p))
          Files.copy(p, web.resolve(p.getFileName().toString()));
    }
    Files.copy(alarms.resolve("bin/$$IntVarInit.txt"), web.resolve("bin/$$IntVarInit.txt"));
    Files.writeString(web.resolve("Plant.sln"), "Project(\"{FAE04EC0-301F-11D3-BF4B-00C04F79EFBC}\") = \"ALARMS\", "
      + "\"ALARMS.webprj\", \"{3DA63439-E263-4290-9F72-5FFA34267EC8}\"\n");
    service.setInputLocation(BOrd.make("file:^alone/Alone.saia5pj"));
    invoke(BSbcOfflineEngineeringService.scanAlarms, null);
    String lists = read("offline/alarmdata/PCD3.xml");
    assertTrue(lists.contains("projectName=\"ALARMS\"") && lists.contains("memoryAddress=\"2000\"")
      && lists.contains("languages=\"EN,DE\""), lists);
  }

  @Test
  @Order(33)
  void hdLogScanCancelledWhileReadingAnHdfFileScansNoFurtherDevice() throws Exception
  {
    Path pcd1 = home.resolve("project/PCD1");
    writeProject("two/Two.saia5pj", "[Project]\nName=Two\n[Devices]\nPath1=PCD3\nPath2=PCD4\n");
    // Both devices get PCD1's system file and trend file but no _Global.sy5, so each logs a
    // missing global file. createDirectories returns the folder the file is copied into.
    for (String device : new String[] { "PCD3", "PCD4" })
      for (String f : new String[] { "_System.sy5", "Trend.HDF" })
        Files.copy(pcd1.resolve(f), Files.createDirectories(home.resolve("two").resolve(device)).resolve(f));
    // PCD3 has no _Global.sy5; the message logged for it while its .HDF file is read is where the user cancels
    service.setInputLocation(BOrd.make("file:^two/Two.saia5pj"));
    invokeCancellingAt("No global.sy5 file found for device PCD3", () -> service.setHdLogsScanCancelRequested(true),
      BSbcOfflineEngineeringService.scanHDLogs);
    // Cancelling at PCD3's message stops the scan before PCD4, so no file is written for it.
    assertFalse(Files.exists(home.resolve("offline/hdlogsdata/PCD4.xml")));
    assertFalse(service.getHdLogsScanCancelRequested());
  }
}
