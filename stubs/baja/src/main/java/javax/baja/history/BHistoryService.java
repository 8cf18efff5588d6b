// Stand-in for the host framework: the station service that owns the history database.
package javax.baja.history;

import javax.baja.history.db.BHistoryDatabase;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryService extends BComponent implements BIService
{
  public static final Type TYPE = Sys.loadType(BHistoryService.class);

  @Override
  public Type getType() { return TYPE; }

  private final BHistoryDatabase database = new BHistoryDatabase();

  /** The in-memory history database of this service. */
  public BHistoryDatabase getDatabase() { return database; }
}
