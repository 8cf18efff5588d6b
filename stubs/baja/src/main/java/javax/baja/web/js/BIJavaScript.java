// Stand-in for the host framework: a web view written as a JavaScript module.
package javax.baja.web.js;

import javax.baja.sys.BIObject;
import javax.baja.sys.Context;

public interface BIJavaScript extends BIObject
{
  JsInfo getJsInfo(Context cx);
}
