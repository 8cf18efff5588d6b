// Stand-in for the host framework: an immutable map of names to text formats (display names,
// alarm texts).
package javax.baja.util;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Keeps entries in a sorted TreeMap, so encodeToString lists them by name; an empty map gives the
 * shared DEFAULT, adding an entry builds a new map, and decoding skips empty entries but rejects
 * one lacking '='.
 */
public final class BNameMap extends BSimple
{
  public static final BNameMap DEFAULT = new BNameMap(Collections.emptyMap());

  private final Map<String, BFormat> map;

  private BNameMap(Map<String, BFormat> map) { this.map = map; }

  public static BNameMap make(Map<String, BFormat> entries) { return entries.isEmpty() ? DEFAULT : new BNameMap(new TreeMap<>(entries)); }

  /** The map with the entry of the name added or replaced. */
  public static BNameMap make(BNameMap map, String name, BFormat format)
  {
    Map<String, BFormat> m = new TreeMap<>(map.map);
    m.put(name, format);
    return make(m);
  }

  /** The format of the name, or null. */
  public BFormat get(String name) { return map.get(name); }

  /** Entries "name=format" separated by ';', both URL-encoded. */
  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (Map.Entry<String, BFormat> e : map.entrySet())
    {
      if (s.length() > 0)
        s.append(';');
      s.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
        .append(URLEncoder.encode(e.getValue().getFormat(), StandardCharsets.UTF_8));
    }
    return s.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    Map<String, BFormat> m = new TreeMap<>();
    for (String entry : s.split(";"))
    {
      if (entry.isEmpty())
        continue;
      int eq = entry.indexOf('=');
      if (eq < 0)
        throw new IOException("Invalid name map: " + s);
      m.put(URLDecoder.decode(entry.substring(0, eq), StandardCharsets.UTF_8),
        BFormat.make(URLDecoder.decode(entry.substring(eq + 1), StandardCharsets.UTF_8)));
    }
    return make(m);
  }

  public boolean equals(Object o) { return o instanceof BNameMap && ((BNameMap) o).map.equals(map); }

  public int hashCode() { return map.hashCode(); }

  public String toString() { return map.toString(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNameMap.class);
}
