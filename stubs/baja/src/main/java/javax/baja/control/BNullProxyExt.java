// Stand-in for the host framework: the proxy extension of a point bound to no device; a value
// written to it becomes the point's out.
package javax.baja.control;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNullProxyExt extends BProxyExt
{
  public Type getDeviceExtType() { return BPointDeviceExt.TYPE; }

  public BReadWriteMode getMode() { return BReadWriteMode.readWrite; }

  /** No device to read from. */
  public void readSubscribed(Context cx) { }

  public void readUnsubscribed(Context cx) { }

  public boolean write(Context cx)
  {
    writeOk(getWriteValue());
    return true;
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNullProxyExt.class);
}
