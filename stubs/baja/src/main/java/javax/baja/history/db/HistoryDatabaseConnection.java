// Stand-in for the host framework: access to the in-memory history database (get, create, reconfigure, append, time query).
package javax.baja.history.db;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.BListTable;
import javax.baja.history.BCapacity;
import javax.baja.history.BFullPolicy;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.sys.BAbsTime;

public class HistoryDatabaseConnection implements AutoCloseable
{
  private final BHistoryDatabase db;
  private boolean closed;

  HistoryDatabaseConnection(BHistoryDatabase db) { this.db = db; }

  /** The history with the id, or null. */
  public BIHistory getHistory(BHistoryId id)
  {
    synchronized (db) { return db.histories.get(id); }
  }

  /**
   * Creates the history of the config's id. An existing one takes the config and, when
   * deleteRecords is true, loses its records.
   */
  public void recreateHistory(BHistoryConfig config, boolean deleteRecords)
  {
    synchronized (db)
    {
      BMemoryHistory h = db.histories.get(config.getId());
      if (h == null)
        db.histories.put(config.getId(), new BMemoryHistory(db, config));
      else
      {
        h.config = config;
        if (deleteRecords) h.records.clear();
        trim(h);
      }
    }
  }

  /** Gives the existing history of the config's id that config. */
  public void reconfigureHistory(BHistoryConfig config)
  {
    synchronized (db)
    {
      BMemoryHistory h = db.histories.get(config.getId());
      if (h == null) throw new IllegalArgumentException("no history " + config.getId());
      h.config = config;
      trim(h);
    }
  }

  /**
   * Adds a copy of the record at the end. When a record-count capacity is reached, the oldest
   * record goes (full policy roll) or the new one is dropped (stop).
   */
  public void append(BIHistory history, BHistoryRecord record)
  {
    synchronized (db)
    {
      BMemoryHistory h = db.histories.get(history.getId());
      if (h == null) throw new IllegalArgumentException("no history " + history.getId());
      int max = h.config.getCapacity().getMaxRecords();
      if (max >= 0 && h.records.size() >= max && BFullPolicy.stop.equals(h.config.getFullPolicy()))
        return;
      h.records.add((BHistoryRecord) record.newCopy());
      trim(h);
    }
  }

  /** The records whose timestamps lie from start to end (both included), oldest first. */
  public BITable<BHistoryRecord> timeQuery(BIHistory history, BAbsTime start, BAbsTime end)
  {
    synchronized (db)
    {
      BMemoryHistory h = db.histories.get(history.getId());
      List<BHistoryRecord> found = new ArrayList<>();
      if (h != null)
      {
        for (BHistoryRecord r : h.records)
        {
          long t = r.getTimestamp().getMillis();
          if (t >= start.getMillis() && t <= end.getMillis()) found.add(r);
        }
      }
      return new BListTable<>(found);
    }
  }

  @Override
  public void close()
  {
    if (!closed) db.closed();
    closed = true;
  }

  /** Drops the oldest records over a record-count capacity. */
  private static void trim(BMemoryHistory h)
  {
    BCapacity c = h.config.getCapacity();
    int max = c.getMaxRecords();
    while (max >= 0 && h.records.size() > max)
      h.records.remove(0);
  }
}
