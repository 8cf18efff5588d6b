// Stand-in for the host framework: an immutable list of ords (an alarm's source).
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrdList extends BSimple
{
  public static final BOrdList DEFAULT = new BOrdList(new BOrd[0]);
  public static final Type TYPE = Sys.loadType(BOrdList.class);

  private final BOrd[] ords;

  private BOrdList(BOrd[] ords) { this.ords = ords; }

  public static BOrdList make(BOrd ord) { return new BOrdList(new BOrd[] { ord }); }

  /** A list decoded from its text form, ords separated by newlines. */
  public static BOrdList make(String s) { return (BOrdList) DEFAULT.decodeFromString(s); }

  public int size() { return ords.length; }

  public BOrd[] toArray() { return ords.clone(); }

  public BOrd get(int i) { return ords[i]; }

  public Type getType() { return TYPE; }

  public String encodeToString()
  {
    List<String> list = new ArrayList<>();
    for (BOrd o : ords)
      list.add(o.encodeToString());
    return String.join("\n", list);
  }

  public BObject decodeFromString(String s)
  {
    if (s.isEmpty())
      return DEFAULT;
    String[] parts = s.split("\n");
    BOrd[] list = new BOrd[parts.length];
    for (int i = 0; i < parts.length; i++)
      list[i] = BOrd.make(parts[i]);
    return new BOrdList(list);
  }

  public String toString() { return encodeToString(); }

  public boolean equals(Object o) { return o instanceof BOrdList && java.util.Arrays.equals(((BOrdList) o).ords, ords); }

  public int hashCode() { return java.util.Arrays.hashCode(ords); }
}
