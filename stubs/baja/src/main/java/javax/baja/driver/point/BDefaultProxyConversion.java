// Stand-in for the host framework: the conversion that passes values through unchanged.
package javax.baja.driver.point;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDefaultProxyConversion extends BProxyConversion
{
  public static final BDefaultProxyConversion DEFAULT = new BDefaultProxyConversion();

  private BDefaultProxyConversion() { }

  /**
   * Copies the value and status unchanged and ignores deviceFacets and the point's facets, whereas
   * Niagara's default conversion converts between their units.
   */
  public void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue) throws Exception
  {
    copy(deviceValue, proxyValue);
  }

  public void convertProxyToDevice(BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue) throws Exception
  {
    copy(proxyValue, deviceValue);
  }

  private static void copy(BStatusValue from, BStatusValue to) throws Exception
  {
    if (from.getClass() != to.getClass())
      throw new Exception("Cannot convert " + from.getType() + " to " + to.getType());
    to.copyFrom(from);
  }

  public String encodeToString() { return "default"; }

  public BObject decodeFromString(String s) { return DEFAULT; }

  public String toString() { return "Default"; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDefaultProxyConversion.class);
}
