// Stand-in for the host framework: an immutable map of names to values describing a slot or a
// value (min, max, units, field editor...); it is also a context carrying those facets.
package javax.baja.sys;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.data.BIDataValue;

public final class BFacets extends BSimple implements Context
{
  public static final String MIN = "min";
  public static final String MAX = "max";
  public static final String UNITS = "units";
  public static final String FIELD_EDITOR = "fieldEditor";
  public static final String UX_FIELD_EDITOR = "uxFieldEditor";

  public static final BFacets NULL = new BFacets(Collections.emptyMap());
  public static final BFacets DEFAULT = NULL;

  private final Map<String, BObject> map;

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public static BFacets make(String name, BIDataValue value)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    m.put(name, (BObject) value);
    return new BFacets(m);
  }

  public static BFacets make(String name, String value) { return make(name, BString.make(value)); }

  public static BFacets make(String name, int value) { return make(name, BInteger.make(value)); }

  /** The facets of both; a name in b replaces the same name in a. */
  public static BFacets make(BFacets a, BFacets b)
  {
    if (a == null || a.map.isEmpty())
      return b == null ? NULL : b;
    if (b == null || b.map.isEmpty())
      return a;
    Map<String, BObject> m = new LinkedHashMap<>(a.map);
    m.putAll(b.map);
    return new BFacets(m);
  }

  public static BFacets make(Map<String, ? extends BIDataValue> values)
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (Map.Entry<String, ? extends BIDataValue> e : values.entrySet())
      m.put(e.getKey(), (BObject) e.getValue());
    return m.isEmpty() ? NULL : new BFacets(m);
  }

  /** The value of the name, or null. */
  public BObject get(String name) { return map.get(name); }

  public BFacets getFacets() { return this; }

  /** Entries "name=module:Type=value" separated by ';', names and values URL-encoded. */
  public String encodeToString() throws IOException
  {
    StringBuilder s = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
    {
      if (!(e.getValue() instanceof BSimple))
        throw new IOException("Facet " + e.getKey() + " is not a simple value");
      if (s.length() > 0)
        s.append(';');
      s.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
        .append(e.getValue().getType()).append('=')
        .append(URLEncoder.encode(((BSimple) e.getValue()).encodeToString(), StandardCharsets.UTF_8));
    }
    return s.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    Map<String, BObject> m = new LinkedHashMap<>();
    for (String entry : s.split(";"))
    {
      if (entry.isEmpty())
        continue;
      String[] parts = entry.split("=", 3);
      if (parts.length != 3)
        throw new IOException("Invalid facets: " + s);
      BObject type;
      try
      {
        type = Sys.getType(parts[1]).getInstance();
      }
      catch (RuntimeException ex)
      {
        throw new IOException("Invalid facet type: " + parts[1], ex);
      }
      m.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
        ((BSimple) type).decodeFromString(URLDecoder.decode(parts[2], StandardCharsets.UTF_8)));
    }
    return m.isEmpty() ? NULL : new BFacets(m);
  }

  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets) o).map.equals(map); }

  public int hashCode() { return map.hashCode(); }

  public String toString() { return map.toString(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BFacets.class);
}
