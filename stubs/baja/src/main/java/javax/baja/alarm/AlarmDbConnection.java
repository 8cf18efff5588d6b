// Stand-in for the host framework: access to the in-memory alarm database.
package javax.baja.alarm;

import java.io.IOException;

import javax.baja.util.BUuid;

public class AlarmDbConnection implements AutoCloseable
{
  private final AlarmDatabase db;
  private boolean closed;

  AlarmDbConnection(AlarmDatabase db) { this.db = db; }

  /** A copy of the record with the uuid, or null when there is none. */
  public BAlarmRecord getRecord(BUuid uuid) { return db.get(uuid); }

  /** Replaces the stored record of the same uuid; AlarmException when there is none. */
  public void update(BAlarmRecord record) throws IOException
  {
    synchronized (db)
    {
      if (!db.contains(record.getUuid()))
        throw new AlarmException("no alarm record " + record.getUuid());
      db.store(record);
    }
  }

  @Override
  public void close()
  {
    if (!closed) db.closed();
    closed = true;
  }
}
