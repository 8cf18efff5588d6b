// Stand-in for the host framework: a set of permissions (operator and admin read, write, invoke),
// held as bits.
package javax.baja.security;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissions extends BSimple
{
  public static final BPermissions none = new BPermissions(0);
  /** Operator read, write, invoke and admin read, write, invoke. */
  public static final BPermissions all = new BPermissions(0x3f);
  public static final BPermissions adminWrite = new BPermissions(0x10);
  public static final BPermissions DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BPermissions.class);

  private final int bits;

  private BPermissions(int bits) { this.bits = bits; }

  public boolean includes(BPermissions p) { return (bits & p.bits) == p.bits; }

  public Type getType() { return TYPE; }

  public String encodeToString() { return Integer.toString(bits); }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return new BPermissions(Integer.parseInt(s));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("permissions: " + s);
    }
  }

  public boolean equals(Object o) { return o instanceof BPermissions && ((BPermissions) o).bits == bits; }

  public int hashCode() { return bits; }

  public String toString() { return encodeToString(); }
}
