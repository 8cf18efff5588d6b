// Stand-in for the host framework: a "module:TypeName" type spec.
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Splits a text spec at its first colon into module and name; equality, hashing and encoding all
 * use the "module:name" text.
 */
public final class BTypeSpec extends BSimple
{
  public static final BTypeSpec DEFAULT = new BTypeSpec("baja", "Component");
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);

  private final String module;
  private final String name;

  private BTypeSpec(String module, String name)
  {
    this.module = module;
    this.name = name;
  }

  public static BTypeSpec make(String module, String name) { return new BTypeSpec(module, name); }

  public static BTypeSpec make(String spec)
  {
    int i = spec.indexOf(':');
    return new BTypeSpec(spec.substring(0, i), spec.substring(i + 1));
  }

  public Type getResolvedType() { return Sys.getType(toString()); }

  public BObject getInstance() { return getResolvedType().getInstance(); }

  public Type getType() { return TYPE; }

  public String encodeToString() { return module + ":" + name; }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString() { return encodeToString(); }

  public boolean equals(Object o) { return o instanceof BTypeSpec && o.toString().equals(toString()); }

  public int hashCode() { return toString().hashCode(); }
}
