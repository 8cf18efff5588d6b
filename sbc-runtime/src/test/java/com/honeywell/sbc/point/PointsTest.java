/*
 * Exercises proxy points under a head station on a test station loaded from pcd-points.txt. Points
 * are built the way an importer builds them, then leased and polled by invoking readMultiPoints
 * until their out values match what the PCD holds. Writes go the other way through set and are
 * checked against the PCD's memory. start builds a fresh station, head and PCD handle for every
 * test and stop closes it, so no state passes between tests. Further cases cover MFFP edge values,
 * a format change, timeouts, a NAK, a malformed reply, DB blocks and linear scaling.
 */
package com.honeywell.sbc.point;

import static com.honeywell.sbc.SbcTestStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.honeywell.sbc.SbcTestStation;
import com.honeywell.sbc.enums.BSbcBinaryTypeEnum;
import com.honeywell.sbc.enums.BSbcCounterTypeEnum;
import com.honeywell.sbc.enums.BSbcMediaTypeEnum;
import com.honeywell.sbc.enums.BSbcRegisterFloatTypeEnum;
import com.honeywell.sbc.enums.BSbcRegisterTypeEnum;
import com.honeywell.sbc.enums.BSbcStringTypeEnum;
import com.honeywell.sbc.message.SbcResponseMessage;
import com.honeywell.sbc.stations.BSbcHeadStation;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.io.TypedInputStream;

import pcd.standin.PcdStation;
import pcd.standin.PcdStation.Mem;

/** Point read, point write, DB blocks and linear conversion. */
class PointsTest
{
  /**
   * Rebuilt in start for every test and closed in stop; it also exposes the network whose
   * outstanding request tags some tests count.
   */
  private SbcTestStation st;
  private BSbcHeadStation head;
  /**
   * The head's points container: point() adds each proxy here, and pts.get(name) finds it again by
   * the same name.
   */
  private BComponent pts;
  /**
   * First PCD of the test station, whose memory the tests preset and read back, and which they can
   * take offline or make refuse a register.
   */
  private PcdStation pcd;

  @BeforeEach
  void start() throws Exception
  {
    st = new SbcTestStation("pcd-points.txt");
    head = st.addHead("Head1");
    // Tests must not poll a head that isn't up yet, so setup blocks until its status is ok.
    assertTrue(await(() -> head.getStatus().isOk()));
    pts = head.getPoints();
    pcd = st.pcd.station(0);
  }

  @AfterEach
  void stop() { st.close(); }

  /** A proxy point as the offline importer (003 SbcDataPointsImport.createSbcPoint) builds it. */
  private <P extends BControlPoint> P point(String name, P p, BSbcMediaTypeEnum media, BEnum format, int address)
  {
    // Data format and memory address live on the proxy ext, and the address is kept as decimal
    // text, so 103 is stored as "103".
    BSbcProxyExt ext = new BSbcProxyExt();
    ext.setDataFormat(format);
    ext.setMemoryAddress(String.valueOf(address));
    p.setProxyExt(ext);
    // mediaType is a dynamic slot on the point itself, not on the ext, and it sits next to an
    // empty comments slot.
    p.add("mediaType", media);
    p.add("comments", BString.make(""));
    p.setFlags(p.getSlot("mediaType"), 1);
    // Adding the point to pts places it under the head, and the helper returns it with its
    // concrete type so callers can keep using it.
    pts.add(name, p);
    return p;
  }

  /** One point of each media type, a DB RAM block with Element1 and 20 filler registers 300..319. */
  private void addPoints() throws Exception
  {
    // Apart from the two texts and two clocks, this method makes 33 points for the poll frames:
    // the 12 point() calls of this group, Element1, and X0..X19.
    point("F", new BBooleanWritable(), BSbcMediaTypeEnum.flag, BSbcBinaryTypeEnum.Boolean, 10);
    point("FV", new BBooleanWritable(), BSbcMediaTypeEnum.flagVolatile, BSbcBinaryTypeEnum.Boolean, 11);
    point("I", new BBooleanPoint(), BSbcMediaTypeEnum.input, BSbcBinaryTypeEnum.Boolean, 0);
    point("O", new BBooleanWritable(), BSbcMediaTypeEnum.output, BSbcBinaryTypeEnum.Boolean, 32);
    point("RS", new BNumericWritable(), BSbcMediaTypeEnum.register, BSbcRegisterTypeEnum.signedInt, 100);
    point("RU", new BNumericWritable(), BSbcMediaTypeEnum.register, BSbcRegisterTypeEnum.unsignedInt, 101);
    point("RM", new BNumericWritable(), BSbcMediaTypeEnum.register, BSbcRegisterTypeEnum.mffpFloat, 102);
    point("RI", new BNumericWritable(), BSbcMediaTypeEnum.register, BSbcRegisterTypeEnum.ieeeFloat, 103);
    point("FM", new BNumericWritable(), BSbcMediaTypeEnum.registerFloat, BSbcRegisterFloatTypeEnum.mffpFloat, 104);
    point("FI", new BNumericWritable(), BSbcMediaTypeEnum.registerFloat, BSbcRegisterFloatTypeEnum.ieeeFloat, 105);
    point("T", new BNumericWritable(), BSbcMediaTypeEnum.timer, BSbcCounterTypeEnum.unsignedInt, 5);
    point("C", new BNumericWritable(), BSbcMediaTypeEnum.counter, BSbcCounterTypeEnum.unsignedInt, 7);
    point("TX", new BStringPoint(), BSbcMediaTypeEnum.text, BSbcStringTypeEnum.string, 3000);
    point("TR", new BStringWritable(), BSbcMediaTypeEnum.textRam, BSbcStringTypeEnum.string, 3001);
    // CK2 has the same address 200 as CK, so once its own frame is sent it must show the same text
    // as CK.
    point("CK", new BStringPoint(), BSbcMediaTypeEnum.clock, BSbcRegisterTypeEnum.signedInt, 200);
    point("CK2", new BStringPoint(), BSbcMediaTypeEnum.clock, BSbcRegisterTypeEnum.signedInt, 200);
    BSbcDbRam ram = new BSbcDbRam();
    ram.getBlockDetails().setMemoryAddress("4000");
    pts.add("Ram", ram);
    // Adds Element1 to the RAM block at DB address 4000.
    SbcUtil.addDbElements(List.of(1), ram);
    // Twenty IEEE-float registers 300..319 push the frames past 30 points, which makes X16 the
    // 30th framed point and X17..X19 a second frame.
    for (int i = 0; i < 20; i++)
      point("X" + i, new BNumericWritable(), BSbcMediaTypeEnum.register, BSbcRegisterTypeEnum.ieeeFloat, 300 + i);
  }

  private String out(String path)
  {
    // Returns the out value as text, such as "21.5" for a numeric or "true" for a boolean; a name
    // with no child gives null, and the call on it throws a NullPointerException.
    return ((BControlPoint) pts.get(path)).getOutStatusValue().getValueValue().toString();
  }

  private String out(BComponent parent, String name)
  {
    // Same as out(path) but reads a child of another component, such as an element of a DB block.
    return ((BControlPoint) parent.get(name)).getOutStatusValue().getValueValue().toString();
  }

  /** Invokes readMultiPoints every 200 ms, as the poll scheduler would, until the point has the value. */
  private void readMultiPoints(String path, String value) throws Exception
  {
    // A one-element array lets the lambda count its calls, since it can only capture effectively
    // final locals.
    int[] checks = { 0 };
    assertTrue(await(() -> {
      // Sends a poll on the first check and on every tenth after it (checks 0, 10, 20...), so
      // replies have time to arrive before another poll is queued.
      if (checks[0]++ % 10 == 0)
        head.invoke(BSbcHeadStation.readMultiPoints, null);
      // The out value is read again on every check, and the failure message is built after await
      // returns, so it shows the last value seen.
      return out(path).equals(value);
    }), path + ": " + out(path));
  }

  @Test
  void leasedPointsOfEveryMediaTypeAreReadInFramesOfThirty() throws Exception
  {
    addPoints();
    // Leasing the container subscribes all of its points, and readMultiPoints then polls them.
    pts.lease();
    // texts are read last, after the clock frame and both frames of the other points
    readMultiPoints("TR", "RAM text");
    // RS and RU pass through their 0.1 scaling, so RS's raw -75 shows as -7.5.
    String[][] expected = { { "F", "true" }, { "FV", "true" }, { "I", "true" }, { "O", "true" },
        { "RS", "-7.5" }, { "RU", "3.0E8" }, { "RM", "1.5" }, { "RI", "21.5" }, { "FM", "2.5" },
        { "FI", "-3.25" }, { "T", "100.0" }, { "C", "12.0" }, { "TX", "Hello PCD" }, { "X16", "16.0" },
        { "X19", "19.0" } };
    for (String[] e : expected)
      assertEquals(e[1], out(e[0]), e[0]);
    // Element1 of the RAM block is read in the same poll as the registers.
    assertEquals("20.0", out((BComponent) pts.get("Ram"), "Element1"));
    BComponent ck = (BComponent) pts.get("CK");
    assertEquals("800.0", ((BStatusNumeric) ck.get("MondayOn")).getValueValue().toString());
    assertEquals("1810.0", ((BStatusNumeric) ck.get("SundayOff")).getValueValue().toString());
    // The clock's out joins 14 status values with commas, and the first of them is MondayOn's
    // 800.0.
    assertTrue(out("CK").startsWith("800.0 {ok},1700.0 {ok},810.0"), out("CK"));
    assertEquals(14, out("CK").split(",").length);
    // each clock point has a frame of its own (a later poll sends the one still queued)
    readMultiPoints("CK2", out("CK"));
  }

  @Test
  void mffpZeroReadsAsZeroAndAnUnnormalisedMffpAsNaN() throws Exception
  {
    addPoints();
    // Presets RM to zero and FM to a word the test expects to decode to NaN, before the first
    // poll.
    pcd.set(Mem.REGISTER, 102, 0);
    pcd.set(Mem.REGISTER, 104, 0x40000041);
    pts.lease();
    // A zero word must read as 0.0, while FM's word must read as NaN.
    readMultiPoints("RM", "0.0");
    readMultiPoints("FM", "NaN");
  }

  @Test
  void aDataFormatChangedToADynamicEnumReReadsTheRegisterInThatFormat() throws Exception
  {
    addPoints();
    ((BSbcProxyExt) ((BControlPoint) pts.get("RI")).getProxyExt()).setDataFormat(BDynamicEnum.make(1));
    // No lease or poll follows this change, so changing the format alone re-reads RI. By the time
    // setDataFormat returns, out holds the register's IEEE word for 21.5 as a plain integer, with
    // no scaling.
    assertEquals(String.valueOf((double) Float.floatToIntBits(21.5f)), out("RI"));
  }

  /** Polls the leased points n times with the PCD silent, as the poll scheduler would, until the requests time out. */
  private void pollSilentAndCheckTheTagsAreDropped(int n) throws Exception
  {
    // The PCD goes offline first so that no poll gets a reply and every request has to time out.
    pcd.setOffline(true);
    pts.lease();
    // Makes n polls 600 ms apart, and each one may queue a frame while the earlier ones expire.
    for (int i = 0; i < n; i++)
    {
      head.invoke(BSbcHeadStation.readMultiPoints, null);
      Thread.sleep(600);
    }
    // At most two tags may still be outstanding at the end; more than that means timed-out
    // requests stayed in the network's tag map.
    assertTrue(st.network.getTags().size() <= 2, "tags " + st.network.getTags().keySet());
  }

  @Test
  void pollRequestsThatTimeOutAreDroppedFromTheNetworkTags() throws Exception
  {
    addPoints(); // 33 points of the frames: 2 frames, sent one at a time
    // Eight polls for two frames that are sent one at a time.
    pollSilentAndCheckTheTagsAreDropped(8);
  }

  @Test
  void pollRequestsOfASingleFrameThatTimeOutAreDroppedFromTheNetworkTags() throws Exception
  {
    point("RI", new BNumericWritable(), BSbcMediaTypeEnum.register, BSbcRegisterTypeEnum.ieeeFloat, 103);
    // A single point means each poll sends a single frame, and six polls are used.
    pollSilentAndCheckTheTagsAreDropped(6);
  }

  @Test
  void aPollReplyWithABlockLengthAbove127EndsWithoutSpinning() throws Exception
  {
    point("RI", new BNumericWritable(), BSbcMediaTypeEnum.register, BSbcRegisterTypeEnum.ieeeFloat, 103);
    // Offline so that no real reply arrives and the tag stays open for the hand-built frame.
    pcd.setOffline(true);
    pts.lease();
    head.invoke(BSbcHeadStation.readMultiPoints, null);
    // Exactly one outstanding tag, the one for RI's frame.
    assertTrue(await(() -> st.network.getTags().size() == 1));
    int tag = (Integer) st.network.getTags().keySet().iterator().next();
    // header with the tag, byte 8 = 1, byte 9 skipped, a block of length 0xFF, CRC
    byte[] frame = { 0, 0, 0, 18, 1, 0, (byte) (tag >> 8), (byte) tag, 1, 0, (byte) 0xFF, 6, 0x41, (byte) 0xAC, 0, 0, 0, 0 };
    SbcResponseMessage reply = new SbcResponseMessage(new TypedInputStream(frame), st.network.getUdpConfig());
    reply.setTag(reply.getResponsePayload());
    // a length read as negative stepped the index back and spun until the point index overflowed
    assertTimeoutPreemptively(Duration.ofMillis(500), () -> head.receiveResponse(reply));
    // The broken block sets no value, so RI keeps its initial 0.0.
    assertEquals("0.0", out("RI"));
  }

  @Test
  void aNakToAFrameLeavesItsPointsUnchanged() throws Exception
  {
    addPoints();
    // Register 317 is X17, so the PCD refuses the second frame, which holds X17..X19.
    pcd.setNak(Mem.REGISTER, 317, true);
    pts.lease();
    readMultiPoints("TR", "RAM text");
    // X16 ends the first frame of 30; X17..X19 form the second, which the PCD refuses
    assertEquals("16.0", out("X16"));
    assertEquals("0.0", out("X19"));
    // With the NAK lifted, a later poll fills the second frame.
    pcd.setNak(Mem.REGISTER, 317, false);
    readMultiPoints("X19", "19.0");
  }

  @Test
  void setWritesEachWritableTypeToThePcdAndRefusesATooLongText() throws Exception
  {
    addPoints();
    ((BBooleanWritable) pts.get("F")).set(BBoolean.make(false));
    ((BBooleanWritable) pts.get("O")).set(BBoolean.make(false));
    ((BNumericWritable) pts.get("RS")).set(BDouble.make(-12.3));
    ((BNumericWritable) pts.get("RU")).set(BDouble.make(1000));
    ((BNumericWritable) pts.get("RM")).set(BDouble.make(-6.25));
    ((BNumericWritable) pts.get("RI")).set(BDouble.make(7.75));
    ((BNumericWritable) pts.get("FM")).set(BDouble.make(0.5));
    ((BNumericWritable) pts.get("FI")).set(BDouble.make(9.5));
    ((BNumericWritable) pts.get("T")).set(BDouble.make(55));
    ((BNumericWritable) pts.get("C")).set(BDouble.make(66));
    ((BStringWritable) pts.get("TR")).set(BString.make("new"));
    BComponent ram = (BComponent) pts.get("Ram");
    ((BNumericWritable) ram.get("Element1")).set(BDouble.make(77));

    // Each write is checked at once without await, so set must reach the PCD before it returns.
    assertEquals(0, pcd.get(Mem.FLAG, 10));
    assertEquals(0, pcd.get(Mem.OUTPUT, 32));
    // RS and RU store the value divided by their 0.1 scale: -12.3 becomes -123 and 1000 becomes
    // 10000.
    assertEquals(-123, pcd.get(Mem.REGISTER, 100));
    assertEquals(10000, pcd.get(Mem.REGISTER, 101));
    // RM and FM hold MFFP words, while RI and FI hold IEEE bits that are compared as floats.
    assertEquals(0xC80000C3, pcd.get(Mem.REGISTER, 102));
    assertEquals(7.75f, Float.intBitsToFloat(pcd.get(Mem.REGISTER, 103)));
    assertEquals(0x80000040, pcd.get(Mem.REGISTER, 104));
    assertEquals(9.5f, Float.intBitsToFloat(pcd.get(Mem.REGISTER, 105)));
    assertEquals(55, pcd.get(Mem.TIMER, 5));
    assertEquals(66, pcd.get(Mem.COUNTER, 7));
    assertEquals(77, pcd.getDbElement(4000, 1));
    // The PCD pads its text memory, so NULs and spaces are stripped before comparing.
    assertEquals("new", pcd.getText(3001).replace("\0", "").trim());
    String[][] expected = { { "F", "false" }, { "O", "false" }, { "RS", "-12.3" }, { "RU", "1000.0" },
        { "RM", "-6.25" }, { "RI", "7.75" }, { "FM", "0.5" }, { "FI", "9.5" }, { "T", "55.0" },
        { "C", "66.0" }, { "TR", "new" } };
    for (String[] e : expected)
      assertEquals(e[1], out(e[0]), e[0]);
    assertEquals("77.0", out(ram, "Element1"));

    // the PCD's text has 10 chars: a longer one is refused and the point keeps its value
    ((BStringWritable) pts.get("TR")).set(BString.make("much too long"));
    // "much too long" has 13 characters, more than 10, so text 3001 still holds "new".
    assertEquals("new", pcd.getText(3001).replace("\0", "").trim());
    assertEquals("new", out("TR"));
    // A refused text leaves the proxy status ok instead of faulting it.
    assertTrue(((BControlPoint) pts.get("TR")).getProxyExt().getStatus().isOk());
  }

  @Test
  void forceReadMatchesDbElementsToTheSelectionAndReadsThem() throws Exception
  {
    // A read-only DB block at address 4000 that starts with Element5 only.
    BSbcDb db = new BSbcDb();
    db.getBlockDetails().setMemoryAddress("4000");
    pts.add("Db", db);
    SbcUtil.addDbElements(List.of(5), db);
    // 12 is past the block's 10 elements and is dropped
    db.getBlockDetails().setUserSelectedVal("0-3,9,12");
    // forceRead sizes the block from the PCD, keeps only the selected elements and reads them, so
    // Element5 is removed because 5 lies outside 0-3,9.
    db.invoke(BSbcDb.forceRead, null);
    assertTrue(await(() -> db.get("Element9") != null && out(db, "Element9").equals("99.0")));
    // The block size of 10 is read back from the PCD.
    assertEquals("10", db.getBlockDetails().getDbElemSize());
    assertEquals("[Element0, Element1, Element2, Element3, Element9]",
        Arrays.toString(Arrays.stream(db.getChildComponents()).map(BComponent::getName).toArray()));
    assertEquals("-30.0", out(db, "Element2"));
    // A DB's elements are read-only points, unlike the DB RAM elements created further down.
    assertTrue(!(db.get("Element0") instanceof BNumericWritable));

    pcd.setDbElement(4000, 9, 1234);
    // fetchValues reads the existing elements again without changing the selection.
    db.invoke(BSbcDb.fetchValues, null);
    assertTrue(await(() -> out(db, "Element9").equals("1234.0")));

    BSbcDbRam ram = new BSbcDbRam();
    ram.getBlockDetails().setMemoryAddress("4000");
    ram.getBlockDetails().setUserSelectedVal("1,3");
    pts.add("Ram", ram);
    // Checked without await: the RAM block creates writable elements for 1 and 3 before invoke
    // returns.
    ram.invoke(BSbcDbRam.forceRead, null);
    assertEquals(2, ram.getChildren(BNumericWritable.class).length);
    assertTrue(ram.get("Element3") instanceof BNumericWritable);
  }

  @Test
  void registersOfFormatOneOrTwoAreScaledAndAUserConversionAppliesBothWays() throws Exception
  {
    addPoints();
    // RU, an unsignedInt register, gets a 0.1 scale when created, while RI, an ieeeFloat, keeps
    // the default conversion.
    assertEquals(BSbcLinearConversion.make(0.1, 0.0), ((BControlPoint) pts.get("RU")).getProxyExt().getConversion());
    assertSame(BDefaultProxyConversion.DEFAULT, ((BControlPoint) pts.get("RI")).getProxyExt().getConversion());
    BControlPoint rs = (BControlPoint) pts.get("RS");
    // Sets the conversion to out = 2 x raw + 5.
    rs.getProxyExt().setConversion(BSbcLinearConversion.make(2.0, 5.0));
    rs.lease();
    // A raw value of -75 reads as 2 x -75 + 5 = -145.
    readMultiPoints("RS", "-145.0");
    ((BNumericWritable) rs).set(BDouble.make(45));
    // Writing inverts the conversion: (45 - 5) / 2 = 20.
    assertEquals(20, pcd.get(Mem.REGISTER, 100));
    assertEquals("45.0", out("RS"));
  }
}
