// Stand-in for the host framework: an immutable double value, with the text form of doubles.
package javax.baja.sys;

import java.io.IOException;

import javax.baja.data.BIDataValue;

public final class BDouble extends BSimple implements BIDataValue
{
  public static final BDouble DEFAULT = new BDouble(0d);

  private final double value;

  private BDouble(double value) { this.value = value; }

  public static BDouble make(double d) { return new BDouble(d); }

  public double getDouble() { return value; }

  public int getInt() { return (int) value; }

  /** The text form of a double ("NaN" and "Infinity" included). */
  public static String encode(double d) { return Double.toString(d); }

  public static double decode(String s) throws IOException
  {
    try
    {
      return Double.parseDouble(s.trim());
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid double: " + s, e);
    }
  }

  /** The display text of a double, with the "precision" facet of the context if it has one. */
  public static String toString(double d, Context cx)
  {
    BObject precision = cx == null ? null : cx.getFacets().get("precision");
    if (precision instanceof BInteger && !Double.isNaN(d) && !Double.isInfinite(d))
      return String.format("%." + ((BInteger) precision).getInt() + "f", d);
    return Double.toString(d);
  }

  public String encodeToString() { return encode(value); }

  public BObject decodeFromString(String s) throws IOException { return make(decode(s)); }

  public boolean equals(Object o) { return o instanceof BDouble && Double.compare(((BDouble) o).value, value) == 0; }

  public int hashCode() { return Double.hashCode(value); }

  public String toString(Context cx) { return toString(value, cx); }

  public String toString() { return encode(value); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDouble.class);
}
