// Stand-in for the host framework: the immutable boolean values.
package javax.baja.sys;

import java.io.IOException;

import javax.baja.data.BIDataValue;

public final class BBoolean extends BSimple implements BIDataValue
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  private final boolean value;

  private BBoolean(boolean value) { this.value = value; }

  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }

  public boolean getBoolean() { return value; }

  public String encodeToString() { return Boolean.toString(value); }

  public BObject decodeFromString(String s) throws IOException
  {
    if ("true".equals(s.trim()))
      return TRUE;
    if ("false".equals(s.trim()))
      return FALSE;
    throw new IOException("Invalid boolean: " + s);
  }

  public boolean equals(Object o) { return o instanceof BBoolean && ((BBoolean) o).value == value; }

  public int hashCode() { return Boolean.hashCode(value); }

  public String toString() { return Boolean.toString(value); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBoolean.class);
}
