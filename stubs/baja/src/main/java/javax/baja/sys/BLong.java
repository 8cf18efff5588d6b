// Stand-in for the host framework: an immutable long value.
package javax.baja.sys;

import java.io.IOException;

import javax.baja.data.BIDataValue;

public final class BLong extends BSimple implements BIDataValue
{
  public static final BLong DEFAULT = new BLong(0);

  private final long value;

  private BLong(long value) { this.value = value; }

  public static BLong make(long l) { return l == 0 ? DEFAULT : new BLong(l); }

  public long getLong() { return value; }

  public String encodeToString() { return Long.toString(value); }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return make(Long.parseLong(s.trim()));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid long: " + s, e);
    }
  }

  public boolean equals(Object o) { return o instanceof BLong && ((BLong) o).value == value; }

  public int hashCode() { return Long.hashCode(value); }

  public String toString() { return Long.toString(value); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLong.class);
}
