// Stand-in for the host framework: the id of a history, "/<device (station) name>/<history name>".
package javax.baja.history;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHistoryId extends BSimple
{
  public static final BHistoryId DEFAULT = new BHistoryId("", "");
  public static final Type TYPE = Sys.loadType(BHistoryId.class);

  private final String deviceName;
  private final String historyName;

  private BHistoryId(String deviceName, String historyName)
  {
    this.deviceName = deviceName;
    this.historyName = historyName;
  }

  public static BHistoryId make(String deviceName, String historyName)
  {
    return new BHistoryId(deviceName, historyName);
  }

  /** Parses "/device/history". */
  public static BHistoryId make(String id)
  {
    if (id.isEmpty()) return DEFAULT;
    String[] parts = id.split("/", -1);
    if (parts.length != 3 || !parts[0].isEmpty())
      throw new IllegalArgumentException("not a history id: " + id);
    return new BHistoryId(parts[1], parts[2]);
  }

  @Override
  public Type getType() { return TYPE; }

  @Override
  public String encodeToString() { return toString(); }

  @Override
  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return make(s);
    }
    catch (IllegalArgumentException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof BHistoryId && ((BHistoryId) o).deviceName.equals(deviceName)
      && ((BHistoryId) o).historyName.equals(historyName);
  }

  @Override
  public int hashCode() { return deviceName.hashCode() * 31 + historyName.hashCode(); }

  @Override
  public String toString() { return deviceName.isEmpty() && historyName.isEmpty() ? "" : "/" + deviceName + "/" + historyName; }
}
