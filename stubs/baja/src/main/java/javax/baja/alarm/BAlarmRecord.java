// Stand-in for the host framework: one alarm (uuid, source, states, times, class, priority, alarm data).
package javax.baja.alarm;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.data.BIDataValue;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

public class BAlarmRecord extends BStruct
{
  /** When the alarm occurred. */
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);

  public BAbsTime getTimestamp() { return (BAbsTime) get(timestamp); }

  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  /** The key of the record in the alarm database. */
  public static final Property uuid = newProperty(0, BUuid.DEFAULT, null);

  public BUuid getUuid() { return (BUuid) get(uuid); }

  public void setUuid(BUuid v) { set(uuid, v, null); }

  public static final Property sourceState = newProperty(0, BSourceState.offnormal, null);

  public BSourceState getSourceState() { return (BSourceState) get(sourceState); }

  public void setSourceState(BSourceState v) { set(sourceState, v, null); }

  public static final Property ackState = newProperty(0, BAckState.unacked, null);

  public BAckState getAckState() { return (BAckState) get(ackState); }

  public void setAckState(BAckState v) { set(ackState, v, null); }

  public static final Property ackRequired = newProperty(0, true, null);

  public void setAckRequired(boolean v) { setBoolean(ackRequired, v, null); }

  /** Ords of the alarm source (the first one is the source component). */
  public static final Property source = newProperty(0, BOrdList.DEFAULT, null);

  public BOrdList getSource() { return (BOrdList) get(source); }

  public void setSource(BOrdList v) { set(source, v, null); }

  /** Name of the alarm class. */
  public static final Property alarmClass = newProperty(0, "", null);

  public String getAlarmClass() { return getString(alarmClass); }

  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  public static final Property priority = newProperty(0, 0, null);

  public int getPriority() { return getInt(priority); }

  public void setPriority(int v) { setInt(priority, v, null); }

  /** When the source went back to normal. */
  public static final Property normalTime = newProperty(0, BAbsTime.NULL, null);

  public BAbsTime getNormalTime() { return (BAbsTime) get(normalTime); }

  public void setNormalTime(BAbsTime v) { set(normalTime, v, null); }

  public static final Property ackTime = newProperty(0, BAbsTime.NULL, null);

  public BAbsTime getAckTime() { return (BAbsTime) get(ackTime); }

  public void setAckTime(BAbsTime v) { set(ackTime, v, null); }

  /** The user who acked the alarm. */
  public static final Property user = newProperty(0, "", null);

  public String getUser() { return getString(user); }

  public void setUser(String v) { setString(user, v, null); }

  /** Named values of the alarm, such as msgText and sourceName. */
  public static final Property alarmData = newProperty(0, BFacets.NULL, null);

  public BFacets getAlarmData() { return (BFacets) get(alarmData); }

  public void setAlarmData(BFacets v) { set(alarmData, v, null); }

  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);

  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);

  @Override
  public Type getType() { return TYPE; }

  /** A new record with a new uuid, stamped now. */
  public BAlarmRecord()
  {
    setUuid(BUuid.make());
    setTimestamp(BAbsTime.now());
  }

  /** A new record of the source (its nav ord), alarm class and alarm data. */
  public BAlarmRecord(BIAlarmSource source, String alarmClass, BFacets alarmData)
  {
    this();
    if (source instanceof BComponent)
      setSource(BOrdList.make(((BComponent) source).getNavOrd()));
    setAlarmClass(alarmClass);
    setAlarmData(alarmData);
  }

  /** The alarm data value of that name, or null. */
  public BObject getAlarmFacet(String name) { return getAlarmData().get(name); }

  /** Adds the value to the alarm data (replacing one of the same name). */
  public void addAlarmFacet(String name, BIDataValue value)
  {
    setAlarmData(BFacets.make(getAlarmData(), BFacets.make(name, value)));
  }

  public boolean isAcknowledged() { return BAckState.acked.equals(getAckState()); }

  @Override
  public String toString()
  {
    return "AlarmRecord " + getUuid() + " source=" + getSource() + " " + getSourceState().getTag() + "/"
      + getAckState().getTag() + " class=" + getAlarmClass() + " priority=" + getPriority()
      + " time=" + getTimestamp() + " data=" + getAlarmData();
  }
}
