// Stand-in for the host framework: how much a history keeps (unlimited, a record count or a storage size).
package javax.baja.history;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCapacity extends BSimple
{
  public static final BCapacity UNLIMITED = new BCapacity(-1, -1);
  public static final BCapacity DEFAULT = UNLIMITED;
  public static final Type TYPE = Sys.loadType(BCapacity.class);

  private final int maxRecords;
  private final long maxStorageSize;

  private BCapacity(int maxRecords, long maxStorageSize)
  {
    this.maxRecords = maxRecords;
    this.maxStorageSize = maxStorageSize;
  }

  public static BCapacity makeByRecordCount(int maxRecords) { return new BCapacity(maxRecords, -1); }

  public static BCapacity makeByStorageSize(long bytes) { return new BCapacity(-1, bytes); }

  /** The record limit, or -1 when the capacity is not a record count. */
  public int getMaxRecords() { return maxRecords; }

  @Override
  public Type getType() { return TYPE; }

  /** "unlimited", "records:<n>" or "bytes:<n>". */
  @Override
  public String encodeToString()
  {
    if (maxRecords >= 0) return "records:" + maxRecords;
    if (maxStorageSize >= 0) return "bytes:" + maxStorageSize;
    return "unlimited";
  }

  @Override
  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      if (s.equals("unlimited")) return UNLIMITED;
      if (s.startsWith("records:")) return makeByRecordCount(Integer.parseInt(s.substring(8)));
      if (s.startsWith("bytes:")) return makeByStorageSize(Long.parseLong(s.substring(6)));
    }
    catch (NumberFormatException e)
    {
      // reported below
    }
    throw new IOException("not a capacity: " + s);
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof BCapacity && ((BCapacity) o).maxRecords == maxRecords
      && ((BCapacity) o).maxStorageSize == maxStorageSize;
  }

  @Override
  public int hashCode() { return Long.hashCode(maxStorageSize) * 31 + maxRecords; }

  @Override
  public String toString() { return encodeToString(); }
}
