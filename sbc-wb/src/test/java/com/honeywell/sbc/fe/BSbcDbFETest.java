/*
 * Drives the DB block field editor the way a property sheet does. loadValue fills the address,
 * size and element-list fields from a block's details, typed edits mark the editor as modified,
 * and the saved value is set back on the block, which then force-reads the selected elements.
 * Dialog messages are captured by redirecting System.out. A good save must therefore print
 * nothing, and each bad input must print its own message. Before any test runs, the head is pinged
 * and must report ok.
 */
package com.honeywell.sbc.fe;

import static com.honeywell.sbc.SbcTestStation.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.control.BNumericPoint;
import javax.baja.sys.BValue;
import javax.baja.ui.BButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.honeywell.sbc.SbcTestStation;
import com.honeywell.sbc.bean.BSbcDbBean;
import com.honeywell.sbc.point.BSbcDb;
import com.honeywell.sbc.point.BSbcDbRam;
import com.honeywell.sbc.stations.BSbcHeadStation;

/** The DB block editor on BlockDetails, as the property sheet loads and saves it. */
class BSbcDbFETest
{
  private SbcTestStation st;
  private BSbcHeadStation head;
  /**
   * Collects what the editor's dialogs print, and is reset before each save whose message is
   * checked.
   */
  private final ByteArrayOutputStream dialogs = new ByteArrayOutputStream();
  /**
   * The real System.out, restored in stop so that later tests print normally.
   */
  private final PrintStream out = System.out;

  @BeforeEach
  void start() throws Exception
  {
    st = new SbcTestStation("pcd-ui.txt");
    head = st.addHead("Head1");
    head.invoke(BSbcHeadStation.ping, null);
    assertTrue(await(() -> head.getStatus().isOk()));
    // Redirected only after setup, so output from station start-up does not land in dialogs.
    System.setOut(new PrintStream(dialogs, true));
  }

  @AfterEach
  void stop()
  {
    System.setOut(out);
    st.close();
  }

  private static BTextField field(BSbcDbFE fe, int row, int col)
  {
    // Rows 0, 1 and 2 hold the address, the size and the element list, and column 1 of each row is
    // its text field.
    return (BTextField) fe.getContent().getChildWidgets()[row].getChildWidgets()[col];
  }

  private static BSbcDb block(String address, String size, String selection)
  {
    BSbcDb db = new BSbcDb();
    BSbcDbBean bean = db.getBlockDetails();
    bean.setMemoryAddress(address);
    bean.setDbElemSize(size);
    bean.setUserSelectedVal(selection);
    return db;
  }

  @Test
  void loadShowsTheBlockAGoodSaveForceReadsAndTheButtonFetches() throws Exception
  {
    // Address 4000, size 3, elements 0 and 1.
    BSbcDb db = block("4000", "3", "0-1");
    head.getPoints().add("Db4000", db);
    BSbcDbFE fe = new BSbcDbFE();
    fe.loadValue(db.getBlockDetails(), null);
    assertEquals("4000", field(fe, 0, 1).getText());
    assertEquals("3", field(fe, 1, 1).getText());
    assertEquals("0-1", field(fe, 2, 1).getText());

    field(fe, 1, 1).type("5");
    field(fe, 2, 1).type("0-2,4");
    assertTrue(fe.isModified());
    // Setting the saved BlockDetails on the block is what starts the forceRead.
    db.set(BSbcDb.BlockDetails, (BValue) fe.saveValue(null));
    fe.loadValue(db.getBlockDetails(), null);
    // Element4 is new in the widened selection and reads 55 from the PCD.
    assertTrue(await(() -> db.get("Element4") instanceof BNumericPoint
        && ((BNumericPoint) db.get("Element4")).getOut().getValue() == 55), "forceRead added and read Element4");
    // The selection 0-2,4 gives four elements: 0, 1, 2 and 4.
    assertEquals(4, db.getChildComponents().length);

    st.pcd.station(0).setDbElement(4000, 2, 99);
    ((BButton) fe.getContent().getChildWidgets()[2].getChildWidgets()[3]).press();
    assertTrue(await(() -> ((BNumericPoint) db.get("Element2")).getOut().getValue() == 99), "fetched");
    assertEquals("", dialogs.toString());
  }

  @Test
  void eachBadInputGivesItsMessage() throws Exception
  {
    BSbcDb db = block("4000", "5", "0");
    head.getPoints().add("Db4000", db);
    BSbcDbFE fe = new BSbcDbFE();
    // Each case holds an address, a size, an element list and the text its message must contain;
    // "1,5" fails because index 5 is not below size 5.
    String[][] cases = {
      { "", "5", "0", "Enter the memory address" },
      { "40a0", "5", "0", "memory address must contain digits only" },
      { "4000", "", "0", "Enter the block size" },
      { "4000", "x", "0", "block size must contain digits only" },
      { "4000", "5", "", "Enter the elements" },
      { "4000", "5", "0-", "Invalid element list" },
      { "4000", "5", "3-1", "Invalid element list" },
      { "4000", "5", "1,5", "less than the block size" } };
    for (String[] c : cases)
    {
      // Reloads from the unchanged block each time, so only this case's three fields differ.
      fe.loadValue(db.getBlockDetails(), null);
      for (int i = 0; i < 3; i++)
        field(fe, i, 1).type(c[i]);
      dialogs.reset();
      db.set(BSbcDb.BlockDetails, (BValue) fe.saveValue(null));
      assertTrue(dialogs.toString().contains(c[3]), c[3] + " <- " + dialogs);
    }
    fe.loadValue(db.getBlockDetails(), null);
    // After all the refused saves the block still has no elements, so none of the saves started a
    // forceRead.
    assertEquals(0, db.getChildComponents().length, "no forceRead after a refused save");
  }

  @Test
  void theForceReadButtonIsGoneOnADbRam() throws Exception
  {
    BSbcDbRam ram = new BSbcDbRam();
    head.getPoints().add("DbRam", ram);
    BSbcDbFE fe = new BSbcDbFE();
    fe.loadValue(ram.getBlockDetails(), null);
    BWidget[] row = fe.getContent().getChildWidgets()[2].getChildWidgets();
    // On a DB RAM the element row has only three widgets, and the third one is not a button.
    assertEquals(3, row.length);
    assertFalse(row[2] instanceof BButton);
  }
}
