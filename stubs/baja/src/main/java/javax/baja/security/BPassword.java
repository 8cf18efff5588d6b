// Stand-in for the host framework: a password value; its text is shown masked.
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword extends BSimple
{
  public static final BPassword DEFAULT = new BPassword("");

  private final String value;

  private BPassword(String value) { this.value = value; }

  public static BPassword make(String value) { return value.isEmpty() ? DEFAULT : new BPassword(value); }

  public String getValue() { return value; }

  /** True when no password is set. */
  public boolean isDefault() { return value.isEmpty(); }

  /**
   * Gives the password as plain text, unlike the framework's BPassword, whose encoded string holds
   * the password only in an encoded form.
   */
  public String encodeToString() { return value; }

  public BObject decodeFromString(String s) { return make(s); }

  public boolean equals(Object o) { return o instanceof BPassword && ((BPassword) o).value.equals(value); }

  public int hashCode() { return value.hashCode(); }

  public String toString() { return value.isEmpty() ? "" : "********"; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPassword.class);
}
