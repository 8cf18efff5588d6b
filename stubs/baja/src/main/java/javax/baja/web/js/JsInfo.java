// Stand-in for the host framework: where the JavaScript module of a web view is: its ord.
package javax.baja.web.js;

import javax.baja.naming.BOrd;

public final class JsInfo
{
  private final BOrd jsOrd;

  private JsInfo(BOrd jsOrd) { this.jsOrd = jsOrd; }

  public static JsInfo make(BOrd jsOrd) { return new JsInfo(jsOrd); }

  public BOrd getJsOrd() { return jsOrd; }
}
