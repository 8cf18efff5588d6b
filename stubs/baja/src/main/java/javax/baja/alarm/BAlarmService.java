// Stand-in for the host framework: the station's alarm service (routes records into its alarm database).
package javax.baja.alarm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.BListTable;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmService extends BComponent implements BIService
{
  private static final Logger log = Logger.getLogger("alarm");

  /** The alarm class of records whose class is not found. */
  public static final Property defaultAlarmClass = newProperty(0, new BAlarmClass(), null);

  public BAlarmClass getDefaultAlarmClass() { return (BAlarmClass) get(defaultAlarmClass); }

  public static final Type TYPE = Sys.loadType(BAlarmService.class);

  @Override
  public Type getType() { return TYPE; }

  private final AlarmDatabase alarmDb = new AlarmDatabase();

  public AlarmDatabase getAlarmDb() { return alarmDb; }

  /** Stores the record by its uuid: a new uuid adds a record, a known one replaces it. */
  public void routeAlarm(BAlarmRecord record)
  {
    alarmDb.store(record);
    if (log.isLoggable(Level.FINE))
      log.fine("routed " + record);
  }

  /** The alarm class child of that name, or null. */
  public BAlarmClass lookupAlarmClass(String name)
  {
    BValue v = get(name);
    return v instanceof BAlarmClass ? (BAlarmClass) v : null;
  }

  /**
   * The open alarms (records not both normal and acked), as copies: what the ord
   * "alarm:|bql:select * from openAlarms" lists.
   */
  public BITable<BAlarmRecord> getOpenAlarms() { return new BListTable<>(alarmDb.openRecords()); }
}
