// Stand-in for the host framework: the in-memory history database (histories by id).
package javax.baja.history.db;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.history.BHistoryId;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryDatabase extends BObject
{
  public static final Type TYPE = Sys.loadType(BHistoryDatabase.class);

  @Override
  public Type getType() { return TYPE; }

  /** Guarded by this database. */
  final Map<BHistoryId, BMemoryHistory> histories = new LinkedHashMap<>();

  private int openConnections;

  public synchronized HistoryDatabaseConnection getDbConnection(Context cx)
  {
    openConnections++;
    return new HistoryDatabaseConnection(this);
  }

  /** The connections handed out and not yet closed. */
  public synchronized int getOpenConnectionCount() { return openConnections; }

  synchronized void closed() { openConnections--; }
}
