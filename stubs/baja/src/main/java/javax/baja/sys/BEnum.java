// Stand-in for the host framework: an enumerated value (ordinal and tag within a range).
package javax.baja.sys;

import javax.baja.data.BIDataValue;

public abstract class BEnum extends BSimple implements BIDataValue
{
  public abstract int getOrdinal();

  public abstract String getTag();

  /** The text shown to a person; the tag unless a subclass knows better. */
  public String getDisplayTag(Context cx) { return getTag(); }

  public String toString(Context cx) { return getDisplayTag(cx); }

  public String toString() { return getTag(); }
}
