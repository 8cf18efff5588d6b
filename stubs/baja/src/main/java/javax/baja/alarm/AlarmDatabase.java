// Stand-in for the host framework: the in-memory alarm database, records by uuid.
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.Context;
import javax.baja.util.BUuid;

public class AlarmDatabase
{
  private final Map<BUuid, BAlarmRecord> records = new LinkedHashMap<>();

  private int openConnections;

  public synchronized AlarmDbConnection getDbConnection(Context cx)
  {
    openConnections++;
    return new AlarmDbConnection(this);
  }

  /** The connections handed out and not yet closed. */
  public synchronized int getOpenConnectionCount() { return openConnections; }

  synchronized void closed() { openConnections--; }

  /** Stores a copy of the record, inserting it or replacing the one with its uuid. */
  synchronized void store(BAlarmRecord record)
  {
    records.put(record.getUuid(), (BAlarmRecord) record.newCopy());
  }

  synchronized boolean contains(BUuid uuid) { return records.containsKey(uuid); }

  /** A copy of the record with the uuid, or null. */
  synchronized BAlarmRecord get(BUuid uuid)
  {
    BAlarmRecord r = records.get(uuid);
    return r == null ? null : (BAlarmRecord) r.newCopy();
  }

  /** Copies of the records that are not both normal and acked, oldest stored first. */
  synchronized List<BAlarmRecord> openRecords()
  {
    List<BAlarmRecord> open = new ArrayList<>();
    for (BAlarmRecord r : records.values())
      if (!(BSourceState.normal.equals(r.getSourceState()) && BAckState.acked.equals(r.getAckState())))
        open.add((BAlarmRecord) r.newCopy());
    return open;
  }
}
