// Stand-in for the host framework: the configuration of a history (id, source, time zone, record type, capacity).
package javax.baja.history;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

/**
 * Only a few properties are stubbed; Niagara's history config also has others, such as value
 * facets and interval.
 */
public class BHistoryConfig extends BStruct
{
  public static final Property id = newProperty(0, BHistoryId.DEFAULT, null);

  public BHistoryId getId() { return (BHistoryId) get(id); }

  public void setId(BHistoryId v) { set(id, v, null); }

  public static final Property source = newProperty(0, BOrdList.DEFAULT, null);

  public void setSource(BOrdList v) { set(source, v, null); }

  public static final Property timeZone = newProperty(0, BTimeZone.UTC, null);

  public void setTimeZone(BTimeZone v) { set(timeZone, v, null); }

  public static final Property recordType = newProperty(0, BNumericTrendRecord.TYPE.getTypeSpec(), null);

  public void setRecordType(BTypeSpec v) { set(recordType, v, null); }

  public static final Property capacity = newProperty(0, BCapacity.DEFAULT, null);

  public BCapacity getCapacity() { return (BCapacity) get(capacity); }

  public void setCapacity(BCapacity v) { set(capacity, v, null); }

  public static final Property fullPolicy = newProperty(0, BFullPolicy.roll, null);

  public BFullPolicy getFullPolicy() { return (BFullPolicy) get(fullPolicy); }

  public static final Type TYPE = Sys.loadType(BHistoryConfig.class);

  @Override
  public Type getType() { return TYPE; }
}
