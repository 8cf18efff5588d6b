// Stand-in for the host framework: an enum value of any ordinal, with an optional range giving its tag.
package javax.baja.sys;

import java.io.IOException;

public final class BDynamicEnum extends BEnum
{
  public static final BDynamicEnum DEFAULT = new BDynamicEnum(0, BEnumRange.DEFAULT);

  private final int ordinal;
  private final BEnumRange range;

  private BDynamicEnum(int ordinal, BEnumRange range)
  {
    this.ordinal = ordinal;
    this.range = range;
  }

  public static BDynamicEnum make(int ordinal) { return make(ordinal, BEnumRange.DEFAULT); }

  public static BDynamicEnum make(int ordinal, BEnumRange range) { return new BDynamicEnum(ordinal, range == null ? BEnumRange.DEFAULT : range); }

  public int getOrdinal() { return ordinal; }

  public String getTag() { return range.getTag(ordinal); }

  public BEnumRange getRange() { return range; }

  /** The ordinal, then "@" and the range when it has one. */
  public String encodeToString()
  {
    return range.equals(BEnumRange.DEFAULT) ? String.valueOf(ordinal) : ordinal + "@" + range.encodeToString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    int at = s.indexOf('@');
    try
    {
      int o = Integer.parseInt((at < 0 ? s : s.substring(0, at)).trim());
      return make(o, at < 0 ? BEnumRange.DEFAULT : (BEnumRange) BEnumRange.DEFAULT.decodeFromString(s.substring(at + 1)));
    }
    catch (NumberFormatException e)
    {
      throw new IOException("Invalid dynamic enum: " + s, e);
    }
  }

  public boolean equals(Object o)
  {
    return o instanceof BDynamicEnum && ((BDynamicEnum) o).ordinal == ordinal && ((BDynamicEnum) o).range.equals(range);
  }

  public int hashCode() { return ordinal * 31 + range.hashCode(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDynamicEnum.class);
}
