/*
 * Opens the device manager on the network and the point manager on a head's points, then reads
 * their column headings, the enabled state of each command and single cells through the model.
 * Each test builds its own station from pcd-ui.txt and closes it afterwards. The helpers turn the
 * model into strings and values so that whole rows of headings or commands can be compared at
 * once.
 */
package com.honeywell.sbc.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import javax.baja.control.BNumericPoint;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController.IMgrCommand;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.honeywell.sbc.BSbcDeviceFolder;
import com.honeywell.sbc.SbcTestStation;
import com.honeywell.sbc.point.BSbcLinearConversion;
import com.honeywell.sbc.point.BSbcPointFolder;
import com.honeywell.sbc.point.BSbcProxyExt;
import com.honeywell.sbc.stations.BSbcHeadStation;

/** The device manager and the point manager, opened as the workbench opens them. */
class ManagersTest
{
  private SbcTestStation st;

  @BeforeEach
  void start() throws Exception { st = new SbcTestStation("pcd-ui.txt"); }

  @AfterEach
  void stop() { st.close(); }

  private static String[] headings(BAbstractManager m)
  {
    // Column display names, in model order.
    return Arrays.stream(m.getModel().getColumns()).map(MgrColumn::getDisplayName).toArray(String[]::new);
  }

  private static String commands(BAbstractManager m)
  {
    StringBuilder s = new StringBuilder();
    for (IMgrCommand c : m.getController().getCommands())
      s.append(c.getName()).append(c.isEnabled() ? "+ " : "- ");
    return s.toString().trim();
  }

  private static Object cell(BAbstractManager m, BComponent row, String heading)
  {
    for (MgrColumn c : m.getModel().getColumns())
      if (c.getDisplayName().equals(heading))
        return c.get(row);
    // A heading with no matching column fails with that heading as the message.
    throw new AssertionError(heading);
  }

  @Test
  void deviceManagerOnTheNetworkShowsItsColumnsAndDisablesNew()
  {
    BSbcHeadStation head = st.addHead("Head1");
    BSbcDeviceFolder folder = new BSbcDeviceFolder();
    st.network.add("Plant2", folder);
    BSbcDeviceManager m = new BSbcDeviceManager();
    m.loadValue(st.network);
    assertArrayEquals(new String[] { "Name", "Type", "Exts", "Status", "Enabled", "Health" }, headings(m));
    assertEquals("newFolder- new- edit+", commands(m));
    // Rows follow the order in which they were added: the head first, then the folder.
    assertArrayEquals(new BComponent[] { head, folder }, m.getModel().getRows());
    assertEquals("sbc:SbcHeadStation", cell(m, head, "Type"));
    assertEquals("points", cell(m, head, "Exts"));
    for (String heading : new String[] { "Status", "Enabled", "Health" })
      assertEquals(null, cell(m, folder, heading), "a folder shows " + heading + " empty");
  }

  @Test
  void pointManagerOnThePointsExtShowsItsColumnsAndDisablesNew()
  {
    BSbcHeadStation head = st.addHead("Head1");
    BNumericPoint point = new BNumericPoint();
    BSbcProxyExt ext = new BSbcProxyExt();
    ext.setConversion(BSbcLinearConversion.make(2.0, 1.0));
    point.setProxyExt(ext);
    head.getPoints().add("R100", point);
    BSbcPointFolder folder = new BSbcPointFolder();
    head.getPoints().add("Folder", folder);
    // Feeds a read of 20 through the ext, so Out shows the converted value.
    point.getProxyExt().readOk(new BStatusNumeric(20));
    BSbcPointManager m = new BSbcPointManager();
    m.loadValue(head.getPoints());
    assertArrayEquals(new String[] { "Path", "Name", "Type", "Out", "Enabled", "Facets", "Tuning Policy Name",
      "Device Facets", "Conversion", "Fault Cause", "Read Value", "Write Value" }, headings(m));
    assertEquals("newFolder- new- edit+", commands(m));
    // Two rows: R100 and Folder.
    assertEquals(2, m.getModel().getRows().length);
    assertEquals(BSbcLinearConversion.make(2.0, 1.0), cell(m, point, "Conversion"));
    // 2.0 x 20 + 1.0 = 41.0, with status ok.
    assertEquals("41.0 {ok}", cell(m, point, "Out"));
    assertEquals(null, cell(m, folder, "Conversion"));
    assertEquals(null, cell(m, folder, "Fault Cause"));
  }
}
