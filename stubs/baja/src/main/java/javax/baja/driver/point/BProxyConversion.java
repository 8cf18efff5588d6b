// Stand-in for the host framework: converts values between a device and its proxy point.
package javax.baja.driver.point;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyConversion extends BSimple
{
  /** The declared type of conversion properties. */
  public static final Type TYPE = Sys.loadType(BProxyConversion.class);

  private static final Map<BProxyConversion, BProxyConversion> INTERNED = new ConcurrentHashMap<>();

  /** Sets proxyValue (value and status) from the device's value. */
  public abstract void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue) throws Exception;

  /** Sets deviceValue (value and status) from the proxy point's value. */
  public abstract void convertProxyToDevice(BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue) throws Exception;

  /** The one kept instance equal to this one. */
  public BProxyConversion intern()
  {
    BProxyConversion c = INTERNED.putIfAbsent(this, this);
    return c == null ? this : c;
  }
}
