// Stand-in for the host framework: an immutable int value.
package javax.baja.sys;

import java.io.IOException;

import javax.baja.data.BIDataValue;

public final class BInteger extends BSimple implements BIDataValue
{
  public static final BInteger DEFAULT = new BInteger(0);

  private final int value;

  private BInteger(int value) { this.value = value; }

  public static BInteger make(int i) { return i == 0 ? DEFAULT : new BInteger(i); }

  public int getInt() { return value; }

  public String encodeToString() { return Integer.toString(value); }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return make(Integer.parseInt(s.trim()));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid integer: " + s, e);
    }
  }

  public boolean equals(Object o) { return o instanceof BInteger && ((BInteger) o).value == value; }

  public int hashCode() { return value; }

  public String toString() { return Integer.toString(value); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BInteger.class);
}
