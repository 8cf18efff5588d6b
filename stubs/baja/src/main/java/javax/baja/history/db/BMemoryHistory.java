// Stand-in for the host framework: a history kept in memory (its configuration and records, oldest first).
package javax.baja.history.db;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BIRandomAccessTable;
import javax.baja.collection.BListTable;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMemoryHistory extends BObject implements BIHistory
{
  public static final Type TYPE = Sys.loadType(BMemoryHistory.class);

  @Override
  public Type getType() { return TYPE; }

  /** Config and records are guarded by the database that holds the history. */
  BHistoryConfig config;
  final List<BHistoryRecord> records = new ArrayList<>();
  private final BHistoryDatabase db;

  BMemoryHistory(BHistoryDatabase db, BHistoryConfig config)
  {
    this.db = db;
    this.config = config;
  }

  @Override
  public BHistoryId getId() { synchronized (db) { return config.getId(); } }

  @Override
  public BHistoryConfig getConfig() { synchronized (db) { return config; } }

  /** All records, oldest first. */
  public BIRandomAccessTable<BHistoryRecord> getRecords() { synchronized (db) { return new BListTable<>(records); } }

  @Override
  public String toString()
  {
    synchronized (db)
    {
      StringBuilder s = new StringBuilder("history ").append(config.getId()).append(" (").append(records.size()).append(" records)");
      for (BHistoryRecord r : records)
        s.append("\n  ").append(r);
      return s.toString();
    }
  }
}
