// Stand-in for the host framework: a text pattern in which %path% parts are replaced by values
// read from a base object (such as "%parent.displayName% %name%").
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFormat extends BSimple
{
  public static final BFormat DEFAULT = new BFormat("");

  private final String pattern;

  private BFormat(String pattern) { this.pattern = pattern; }

  public static BFormat make(String pattern) { return pattern.isEmpty() ? DEFAULT : new BFormat(pattern); }

  public String getFormat() { return pattern; }

  /**
   * The pattern with each %a.b.c% replaced: from the base, "parent" steps to the parent, "name"
   * and "displayName" give those texts, another name gives the slot of that name; "%%" gives "%".
   * A path that does not resolve is kept as it is.
   */
  public String format(Object base, Context cx)
  {
    StringBuilder s = new StringBuilder();
    int i = 0;
    while (i < pattern.length())
    {
      int start = pattern.indexOf('%', i);
      int end = start < 0 ? -1 : pattern.indexOf('%', start + 1);
      if (end < 0)
      {
        s.append(pattern, i, pattern.length());
        break;
      }
      s.append(pattern, i, start);
      String path = pattern.substring(start + 1, end);
      String v = path.isEmpty() ? "%" : resolve(base, path, cx);
      s.append(v != null ? v : pattern.substring(start, end + 1));
      i = end + 1;
    }
    return s.toString();
  }

  private static String resolve(Object base, String path, Context cx)
  {
    Object o = base;
    for (String part : path.split("\\."))
    {
      if (!(o instanceof BComplex))
        return null;
      BComplex c = (BComplex) o;
      if (part.equals("parent"))
        o = c.getParent();
      else if (part.equals("name"))
        o = c.getName();
      else if (part.equals("displayName"))
        o = c.getDisplayName(cx);
      else
        o = c.get(part);
    }
    if (o == null)
      return null;
    return o instanceof BObject ? ((BObject) o).toString(cx) : o.toString();
  }

  public String encodeToString() { return pattern; }

  public BObject decodeFromString(String s) { return make(s); }

  public boolean equals(Object o) { return o instanceof BFormat && ((BFormat) o).pattern.equals(pattern); }

  public int hashCode() { return pattern.hashCode(); }

  public String toString() { return pattern; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BFormat.class);
}
