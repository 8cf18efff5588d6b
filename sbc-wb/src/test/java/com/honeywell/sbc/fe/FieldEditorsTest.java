/*
 * Loads each editor from a value, types or selects a new one, checks that the editor reports a
 * change, and compares what saveValue returns.
 */
package com.honeywell.sbc.fe;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.baja.sys.BString;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;

import org.junit.jupiter.api.Test;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.point.BSbcLinearConversion;
import com.honeywell.sbc.point.BSbcProxyExt;
import com.honeywell.sbc.stations.BSbcHeadStation;
import com.honeywell.sbc.ui.point.BSbcLinearConversionFE;

/** The linear conversion editor and the station type editor: load, edit, save. */
class FieldEditorsTest
{
  @Test
  void linearConversionEditorLoadsAndSavesScaleAndOffset() throws Exception
  {
    BSbcProxyExt ext = new BSbcProxyExt();
    ext.setConversion(BSbcLinearConversion.make(2.5, -1.0));
    BSbcLinearConversionFE fe = new BSbcLinearConversionFE();
    fe.loadValue(ext.getConversion(), null);
    // Widgets 1 and 3 of the content are the scale and offset fields.
    BTextField scale = (BTextField) fe.getContent().getChildWidgets()[1];
    BTextField offset = (BTextField) fe.getContent().getChildWidgets()[3];
    assertEquals("2.5", scale.getText());
    assertEquals("-1.0", offset.getText());

    scale.type("10");
    offset.type("0.5");
    assertTrue(fe.isModified());
    ext.setConversion((BSbcLinearConversion) fe.saveValue(null));
    // The typed texts 10 and 0.5 come back as scale 10.0 and offset 0.5.
    assertEquals(BSbcLinearConversion.make(10.0, 0.5), ext.getConversion());
  }

  @Test
  void stationTypeEditorOffersHeadAndSubStationAndSavesTheChoice() throws Exception
  {
    BSbcHeadStation head = new BSbcHeadStation();
    BSbcStationTypeFE fe = new BSbcStationTypeFE();
    // Loads from the head's deviceType, which shows Head Station.
    fe.loadValue(head.get(BSbcDevice.deviceType), null);
    BTextDropDown dropDown = (BTextDropDown) fe.getContent().getChildWidgets()[0];
    assertEquals("Head Station", dropDown.getText());
    assertArrayEquals(new Object[] { "Head Station", "Sub Station" }, dropDown.getList().getItems());

    dropDown.select(1);
    assertTrue(fe.isModified());
    // The choice is saved as the item's text, not as its index.
    assertEquals(BString.make("Sub Station"), fe.saveValue(null));
  }
}
