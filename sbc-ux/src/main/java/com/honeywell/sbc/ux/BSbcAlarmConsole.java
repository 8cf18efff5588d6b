/*
 * Provides one shared instance whose two JavaScript lookups both return the same fixed module
 * script reference.
 */
package com.honeywell.sbc.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

public class BSbcAlarmConsole extends BSingleton implements BIJavaScript, BIFormFactorMax {

  /**
   * The private constructor makes INSTANCE the only object of this class.
   */
  private BSbcAlarmConsole() {}

  public static final BSbcAlarmConsole INSTANCE = new BSbcAlarmConsole();

  public static final Type TYPE = Sys.loadType(BSbcAlarmConsole.class);

  public Type getType() {
    return TYPE;
  }

  public JsInfo getJsInfo(Context cx) {
    // Delegates so both lookups return the same JsInfo.
    return getGuiJsInfo(cx);
  }

  public JsInfo getGuiJsInfo(Context cx) {return jsInfo;}

  /**
   * Built once when the class loads and shared by every call.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://sbc/rc/console/sbcAlarmConsole.js"));
}
