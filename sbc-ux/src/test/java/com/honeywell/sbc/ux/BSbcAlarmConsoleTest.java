/*
 * Resolves the alarm console's registered type and its JavaScript module, then checks the module's
 * text for the order of its force-clear calls.
 */
package com.honeywell.sbc.ux;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.baja.file.BIFile;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.Test;

/** The web alarm console's JavaScript module. */
class BSbcAlarmConsoleTest
{
  @Test
  void jsModuleResolvesAndChecksForceClearBeforeClearing() throws Exception
  {
    // The type must be registered under sbc:SbcAlarmConsole.
    assertSame(BSbcAlarmConsole.TYPE, Sys.getType("sbc:SbcAlarmConsole"));
    BIFile js = (BIFile) BSbcAlarmConsole.INSTANCE.getJsInfo(null).getJsOrd().resolve().get();
    String text = new String(js.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    // check must come before clear, so the module asks the server about force clear before it
    // clears records.
    int check = text.indexOf("host.rpc('sbc:SbcUtilRpc', 'checkForceClear', [ data ])");
    int clear = text.indexOf("host.forceClear(records)");
    assertTrue(text.contains("define(") && check > 0 && clear > check, text);
  }
}
