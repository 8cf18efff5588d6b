// Stand-in for the host framework: an immutable float value.
package javax.baja.sys;

import java.io.IOException;

import javax.baja.data.BIDataValue;

public final class BFloat extends BSimple implements BIDataValue
{
  public static final BFloat DEFAULT = new BFloat(0f);

  private final float value;

  private BFloat(float value) { this.value = value; }

  public static BFloat make(float f) { return new BFloat(f); }

  public float getFloat() { return value; }

  public String encodeToString() { return Float.toString(value); }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return make(Float.parseFloat(s.trim()));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid float: " + s, e);
    }
  }

  public boolean equals(Object o) { return o instanceof BFloat && Float.compare(((BFloat) o).value, value) == 0; }

  public int hashCode() { return Float.hashCode(value); }

  public String toString() { return Float.toString(value); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BFloat.class);
}
