/*
 * Holds one SBC alarm source: its alarm extension child plus string properties for the controller
 * alarm's uuid and the last known alarm and ack states. BSbcAlarmDeviceExt casts its parent to
 * this type and compares an alarm record's encoded UUID with this uuid to tell the current alarm
 * from history records.
 */
package com.honeywell.sbc.alarms;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSbcAlarmSource holds the alarm extension and the last known alarm states.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty (
        name = "systemAlarm",
        type = "BSbcAlarmDeviceExt",
        defaultValue = "new BSbcAlarmDeviceExt()"
    ),
    @NiagaraProperty (
        name = "uuid",
        type = "String",
        defaultValue = ""
  ),

  @NiagaraProperty
  (
      name = "lastAlarmStateKnown",
      type = "String",
      defaultValue = "",
      flags = Flags.HIDDEN
  ),

    @NiagaraProperty
        (
            name = "lastAlarmAckStateKnown",
            type = "String",
            defaultValue = "",
            flags = Flags.HIDDEN
        )
})
public class BSbcAlarmSource extends BComponent {

  public BSbcAlarmDeviceExt getSystemAlarm() { return (BSbcAlarmDeviceExt)get(systemAlarm); }
  public void setSystemAlarm(BSbcAlarmDeviceExt v) { set(systemAlarm, v, null); }
  // The extension child; calling getParent() from it returns this source, which is how it reaches
  // the uuid.
  public static final Property systemAlarm = newProperty(0, new BSbcAlarmDeviceExt(), null);

  public String getUuid() { return getString(uuid); }
  public void setUuid(String v) { setString(uuid, v, null); }
  // Compared as a string with BAlarmRecord.getUuid().encodeToString(), so it must hold the encoded
  // form of the current record's UUID.
  public static final Property uuid = newProperty(0, "",null);

  // Hidden string slots recording the last alarm and ack states seen, kept as plain strings rather
  // than enum values.
  public String getLastAlarmStateKnown() { return getString(lastAlarmStateKnown); }
  public void setLastAlarmStateKnown(String v) { setString(lastAlarmStateKnown, v, null); }
  public static final Property lastAlarmStateKnown = newProperty( Flags.HIDDEN, "", null );

  public String getLastAlarmAckStateKnown() { return getString(lastAlarmAckStateKnown); }
  public void setLastAlarmAckStateKnown(String v) { setString(lastAlarmAckStateKnown, v, null); }
  public static final Property lastAlarmAckStateKnown = newProperty( Flags.HIDDEN, "", null );

  /**
   * Type
   *
   * */
  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcAlarmSource.class);
}
