// Stand-in for the host framework: the status bits of a value (ok, or disabled, fault, down,
// alarm, stale, overridden, null, unackedAlarm).
package javax.baja.status;

import java.io.IOException;
import java.util.StringJoiner;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds only the status bits, unlike the framework's BStatus, which can also carry facets along
 * with the bits.
 */
public final class BStatus extends BSimple implements BIDataValue
{
  public static final int DISABLED = 0x01;
  public static final int FAULT = 0x02;
  public static final int DOWN = 0x04;
  public static final int NULL = 0x40;

  private static final String[] NAMES = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

  public static final BStatus ok = new BStatus(0);
  public static final BStatus disabled = new BStatus(DISABLED);
  public static final BStatus fault = new BStatus(FAULT);
  public static final BStatus down = new BStatus(DOWN);
  public static final BStatus nullStatus = new BStatus(NULL);
  public static final BStatus DEFAULT = ok;

  private final int bits;

  private BStatus(int bits) { this.bits = bits; }

  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits); }

  public boolean isOk() { return bits == 0; }

  public boolean isFault() { return (bits & FAULT) != 0; }

  public boolean isDown() { return (bits & DOWN) != 0; }

  public boolean isNull() { return (bits & NULL) != 0; }

  /** "ok", or the names of the set bits separated by ','. */
  public String encodeToString()
  {
    if (bits == 0)
      return "ok";
    StringJoiner j = new StringJoiner(",");
    for (int i = 0; i < NAMES.length; i++)
      if ((bits & (1 << i)) != 0)
        j.add(NAMES[i]);
    return j.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    int b = 0;
    for (String name : s.trim().split(","))
    {
      if (name.equals("ok") || name.isEmpty())
        continue;
      int i = java.util.Arrays.asList(NAMES).indexOf(name);
      if (i < 0)
        throw new IOException("Invalid status: " + s);
      b |= 1 << i;
    }
    return make(b);
  }

  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus) o).bits == bits; }

  public int hashCode() { return bits; }

  public String toString() { return "{" + encodeToString() + "}"; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStatus.class);
}
