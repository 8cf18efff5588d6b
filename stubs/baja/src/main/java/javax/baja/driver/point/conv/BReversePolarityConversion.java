// Stand-in for the host framework: the conversion that inverts a boolean both ways.
package javax.baja.driver.point.conv;

import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BReversePolarityConversion extends BProxyConversion
{
  public static final BReversePolarityConversion DEFAULT = new BReversePolarityConversion();

  private BReversePolarityConversion() { }

  public void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue) { invert(deviceValue, proxyValue); }

  public void convertProxyToDevice(BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue) { invert(proxyValue, deviceValue); }

  private static void invert(BStatusValue from, BStatusValue to)
  {
    to.setStatus(from.getStatus());
    ((BStatusBoolean) to).setValue(!((BStatusBoolean) from).getValue());
  }

  public String encodeToString() { return "reversePolarity"; }

  public BObject decodeFromString(String s) { return DEFAULT; }

  public String toString() { return "Reverse Polarity"; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BReversePolarityConversion.class);
}
