// Stand-in for the host framework: an immutable text value.
package javax.baja.sys;

import javax.baja.data.BIDataValue;

public final class BString extends BSimple implements BIDataValue
{
  public static final BString DEFAULT = new BString("");

  private final String value;

  private BString(String value) { this.value = value; }

  public static BString make(String s) { return s.isEmpty() ? DEFAULT : new BString(s); }

  public String getString() { return value; }

  public String encodeToString() { return value; }

  public BObject decodeFromString(String s) { return make(s); }

  public boolean equals(Object o) { return o instanceof BString && ((BString) o).value.equals(value); }

  public int hashCode() { return value.hashCode(); }

  public String toString() { return value; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BString.class);
}
