// Stand-in for the host framework: the linear conversion, proxy = device x scale + offset (and
// back on write).
package javax.baja.driver.point.conv;

import java.io.IOException;

import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLinearConversion extends BProxyConversion
{
  public static final BLinearConversion DEFAULT = new BLinearConversion(1, 0);

  private final double scale;
  private final double offset;

  private BLinearConversion(double scale, double offset)
  {
    this.scale = scale;
    this.offset = offset;
  }

  public static BLinearConversion make(double scale, double offset) { return (BLinearConversion) new BLinearConversion(scale, offset).intern(); }

  public void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue proxyValue)
  {
    proxyValue.setStatus(deviceValue.getStatus());
    ((BStatusNumeric) proxyValue).setValue(((BStatusNumeric) deviceValue).getValue() * scale + offset);
  }

  public void convertProxyToDevice(BProxyExt ext, BStatusValue proxyValue, BStatusValue deviceValue)
  {
    deviceValue.setStatus(proxyValue.getStatus());
    ((BStatusNumeric) deviceValue).setValue((((BStatusNumeric) proxyValue).getValue() - offset) / scale);
  }

  public String encodeToString() { return BDouble.encode(scale) + ";" + BDouble.encode(offset); }

  public BObject decodeFromString(String s) throws IOException
  {
    int semi = s.indexOf(';');
    if (semi < 0)
      throw new IOException("Invalid linear conversion: " + s);
    return make(BDouble.decode(s.substring(0, semi)), BDouble.decode(s.substring(semi + 1)));
  }

  public boolean equals(Object o)
  {
    return o instanceof BLinearConversion && ((BLinearConversion) o).scale == scale && ((BLinearConversion) o).offset == offset;
  }

  public int hashCode() { return Double.hashCode(scale) * 31 + Double.hashCode(offset); }

  public String toString() { return "Linear *" + scale + " +" + offset; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLinearConversion.class);
}
