// Stand-in for the host framework: an enum whose range is fixed by its class: the @NiagaraEnum
// ranges when the annotation is visible at run time, else its static fields of its own type
// (named after their tags).
package javax.baja.sys;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BFrozenEnum extends BEnum
{
  private static final Map<Class<?>, BEnumRange> RANGES = new ConcurrentHashMap<>();

  private final int ordinal;

  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public String getTag() { return getRange().getTag(ordinal); }

  public BEnumRange getRange()
  {
    BEnumRange r = RANGES.get(getClass());
    if (r == null)
    {
      r = BEnumRange.frozen(getClass().asSubclass(BFrozenEnum.class));
      RANGES.putIfAbsent(getClass(), r);
    }
    return r;
  }

  /** The lexicon text keyed by the tag, else the tag. */
  public String getDisplayTag(Context cx) { return getLexicon().get(getTag(), getTag()); }

  public String encodeToString() { return getTag(); }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return getRange().get(s.trim());
    }
    catch (IllegalArgumentException e)
    {
      throw new IOException(e.getMessage(), e);
    }
  }

  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BFrozenEnum) o).ordinal == ordinal; }

  public int hashCode() { return getClass().hashCode() * 31 + ordinal; }
}
