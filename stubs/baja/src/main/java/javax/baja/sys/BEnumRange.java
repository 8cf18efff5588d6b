// Stand-in for the host framework: the ordinals and tags an enum may take, either fixed by a
// frozen enum class or listed (dynamic).
package javax.baja.sys;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.Range;

public final class BEnumRange extends BSimple
{
  public static final BEnumRange DEFAULT = new BEnumRange(null, new TreeMap<>(), null);

  /** The frozen enum class of the range, or null for a listed range. */
  private final Class<? extends BFrozenEnum> frozen;
  private final TreeMap<Integer, String> tags;
  private final Map<Integer, BFrozenEnum> instances;

  private BEnumRange(Class<? extends BFrozenEnum> frozen, TreeMap<Integer, String> tags, Map<Integer, BFrozenEnum> instances)
  {
    this.frozen = frozen;
    this.tags = tags;
    this.instances = instances;
  }

  /** A range of the tags with ordinals 0, 1, 2... */
  public static BEnumRange make(String[] tags)
  {
    TreeMap<Integer, String> m = new TreeMap<>();
    for (int i = 0; i < tags.length; i++)
      m.put(i, tags[i]);
    return new BEnumRange(null, m, null);
  }

  /** The range of a frozen enum class, with one instance per ordinal (its static fields where it has them). */
  static BEnumRange frozen(Class<? extends BFrozenEnum> cls)
  {
    TreeMap<Integer, String> tags = new TreeMap<>();
    Map<Integer, BFrozenEnum> instances = new TreeMap<>();
    NiagaraEnum ann = cls.getAnnotation(NiagaraEnum.class);
    if (ann != null)
    {
      int next = 0;
      for (Range r : ann.range())
      {
        int ordinal = r.ordinal() >= 0 ? r.ordinal() : next;
        tags.put(ordinal, r.value());
        next = ordinal + 1;
      }
    }
    try
    {
      for (Field f : cls.getDeclaredFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || f.getType() != cls)
          continue;
        f.setAccessible(true);
        BFrozenEnum e = (BFrozenEnum) f.get(null);
        if (e == null)
          continue;
        instances.putIfAbsent(e.getOrdinal(), e);
        if (ann == null && !f.getName().equals("DEFAULT"))
          tags.putIfAbsent(e.getOrdinal(), f.getName());
      }
      for (Integer ordinal : tags.keySet())
      {
        if (!instances.containsKey(ordinal))
        {
          Constructor<? extends BFrozenEnum> c = cls.getDeclaredConstructor(int.class);
          c.setAccessible(true);
          instances.put(ordinal, c.newInstance(ordinal));
        }
      }
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("cannot read the range of " + cls.getName(), e);
    }
    return new BEnumRange(cls, tags, instances);
  }

  public int[] getOrdinals() { return tags.keySet().stream().mapToInt(Integer::intValue).toArray(); }

  /** The tag of the ordinal; for an ordinal outside the range, the ordinal as text. */
  public String getTag(int ordinal)
  {
    String t = tags.get(ordinal);
    return t != null ? t : String.valueOf(ordinal);
  }

  /**
   * The enum of the ordinal. For an ordinal outside the range, create=true gives a dynamic enum
   * of that ordinal and create=false throws IllegalArgumentException.
   */
  public BEnum get(int ordinal, boolean create)
  {
    if (!tags.containsKey(ordinal))
    {
      if (create)
        return BDynamicEnum.make(ordinal, this);
      throw new IllegalArgumentException("Invalid ordinal " + ordinal + " for range " + this);
    }
    return frozen != null ? instances.get(ordinal) : BDynamicEnum.make(ordinal, this);
  }

  /** The enum of the tag; IllegalArgumentException if the range has no such tag. */
  public BEnum get(String tag)
  {
    for (Map.Entry<Integer, String> e : tags.entrySet())
      if (e.getValue().equals(tag))
        return get(e.getKey(), false);
    throw new IllegalArgumentException("Invalid tag " + tag + " for range " + this);
  }

  /** "@module:Type" for a frozen range, else "ordinal=tag" pairs separated by ',' (tags URL-encoded). */
  public String encodeToString()
  {
    if (frozen != null)
      return "@" + Sys.loadType(frozen);
    StringBuilder s = new StringBuilder();
    for (Map.Entry<Integer, String> e : tags.entrySet())
    {
      if (s.length() > 0)
        s.append(',');
      s.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
    }
    return s.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      if (s.startsWith("@"))
        return ((BFrozenEnum) Sys.getType(s.substring(1)).getInstance()).getRange();
      TreeMap<Integer, String> m = new TreeMap<>();
      for (String pair : s.split(","))
      {
        if (pair.isEmpty())
          continue;
        int eq = pair.indexOf('=');
        m.put(Integer.parseInt(pair.substring(0, eq)), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
      return m.isEmpty() ? DEFAULT : new BEnumRange(null, m, null);
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid enum range: " + s, e);
    }
  }

  public boolean equals(Object o)
  {
    return o instanceof BEnumRange && ((BEnumRange) o).frozen == frozen && ((BEnumRange) o).tags.equals(tags);
  }

  public int hashCode() { return tags.hashCode(); }

  public String toString() { return frozen != null ? Sys.loadType(frozen).toString() : tags.toString(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEnumRange.class);
}
