/*
 * Defines a Niagara component that stores one offline device's settings as frozen property slots:
 * identity, clock zones, a volatile-flag switch and limit, and for each of data points, alarm
 * lists and HD logs a selected switch, three counters and a file ord. Each slot pairs a static
 * Property with a typed getter and setter that read or write only that slot, always passing a null
 * Context. No method reads a second slot, so callers must keep switches, counters and ords
 * consistent. The TYPE field is built last, after every slot exists.
 */
package com.honeywell.sbc.offline.engineering.points.util;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device record for offline engineering. It holds identity and clock zone settings, plus a
 * selected switch, counters and a file ord for each of data points, alarm lists and history logs.
 */
@NiagaraType
@NiagaraProperties
({
	  // These annotations must match the newProperty calls below in name, type, default and flags.
	  // The runtime slots come from the calls, so a change made in only one place makes the two
	  // drift apart.
	  @NiagaraProperty
	  (
	   name = "deviceName",
	   type = "String",
	   defaultValue = "",
	   flags = Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "pcdType",
	   type = "int",
	   defaultValue = "-1",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "ipAddress",
	   type = "String",
	   defaultValue = "",
	   flags = Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "stationNumber",
	   type = "int",
	   defaultValue = "0",
	   flags = Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "rtcCountryZone",
	   type = "String",
	   defaultValue = "",
	   flags = Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "rtcTimeZone",
	   type = "String",
	   defaultValue = " ",
	   flags = Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "supportFlagVolatile",
	   type = "boolean",
	   defaultValue = "false",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "flagVolatileLimit",
	   type = "int",
	   defaultValue = "0",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "dataPointsSelected",
	   type = "boolean",
	   defaultValue = "false",
	   flags = Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "numberOfDataPoints",
	   type = "int",
	   defaultValue = "0",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "numberOfSelectedDataPoints",
	   type = "int",
	   defaultValue = "0",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "numberOfCompletedDataPoints",
	   type = "int",
	   defaultValue = "0",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "deviceFile",
	   type = "BOrd",
	   defaultValue = "BOrd.DEFAULT",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "selectedDataPointsFile",
	   type = "BOrd",
	   defaultValue = "BOrd.DEFAULT",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "alarmListSelected",
	   type = "boolean",
	   defaultValue = "false",
	   flags = Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "numberOfAlarmLists",
	   type = "int",
	   defaultValue = "0",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "numberOfSelectedAlarmLists",
	   type = "int",
	   defaultValue = "0",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "numberOfCompletedAlarmLists",
	   type = "int",
	   defaultValue = "0",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "alarmListFile",
	   type = "BOrd",
	   defaultValue = "BOrd.DEFAULT",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "hdLogsSelected",
	   type = "boolean",
	   defaultValue = "false",
	   flags = Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "numberOfHDLogs",
	   type = "int",
	   defaultValue = "0",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "numberOfSelectedHDLogs",
	   type = "int",
	   defaultValue = "0",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "numberOfCompletedHDLogs",
	   type = "int",
	   defaultValue = "0",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "hDLogListFile",
	   type = "BOrd",
	   defaultValue = "BOrd.DEFAULT",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "programCRC",
	   type = "String",
	   defaultValue = "",
	   flags = Flags.HIDDEN | Flags.READONLY
	  ),
	  @NiagaraProperty
	  (
	   name = "projectName",
	   type = "String",
	   defaultValue = "",
	   flags = Flags.HIDDEN | Flags.READONLY
	  )

	})
public class BSbcOfflineDevice
  extends BComponent
{
  // Every slot here is read-only, so values change only through the setters in code, not from a
  // property sheet.
  public static final Property deviceName = newProperty(Flags.READONLY, "",null);

  // Reads the slot's stored value, so a new device returns the empty default rather than null.
  public String getDeviceName() {return getString(deviceName); }

  // Stores the string as given, with no trimming or empty check, and passes no Context with the
  // change.
  public void setDeviceName(String v) {setString(deviceName, v, null); }

  // Defaults to -1 rather than 0, so an unassigned type can be told apart from type 0.
  public static final Property pcdType = newProperty(Flags.HIDDEN | Flags.READONLY, -1,null);
  
  // Returns -1 until setPcdType is called, so a caller can compare with -1 to find an unassigned
  // type.
  public int getPcdType() {return getInt(pcdType); }

  // Accepts any int, so passing -1 puts the device back in the unassigned state.
  public void setPcdType(int v) {setInt(pcdType, v, null); }

  // Kept as free text, and nothing here parses or checks the address format.
  public static final Property ipAddress = newProperty(Flags.READONLY, "",null);

  public String getIpAddress() {return getString(ipAddress); }

  public void setIpAddress(String v) {setString(ipAddress, v, null); }

  // Starts at 0, and the setter takes any int, negative values included.
  public static final Property stationNumber = newProperty(Flags.READONLY, 0,null);

  public int getStationNumber() {return getInt(stationNumber); }

  public void setStationNumber(int v) {setInt(stationNumber, v, null); }

  // A separate string from rtcTimeZone; the two are set independently, and nothing checks that
  // they agree.
  public static final Property rtcCountryZone = newProperty(Flags.READONLY, "",null);

  public String getRtcCountryZone() {return getString(rtcCountryZone); }

  public void setRtcCountryZone(String v) {setString(rtcCountryZone, v, null); }

  // Default is a single space, unlike the empty default of the other strings, so an emptiness test
  // on a new device finds a value here.
  public static final Property rtcTimeZone = newProperty(Flags.READONLY, " ",null);

  // Returns " " until set, so isEmpty() on the result is false while trim().isEmpty() is true.
  public String getRtcTimeZone() {return getString(rtcTimeZone); }

  // Setting "" replaces the single-space default with an empty string, so an unset zone can appear
  // in two forms.
  public void setRtcTimeZone(String v) {setString(rtcTimeZone, v, null); }

  // The support switch and the limit default to off and 0. Nothing here links the limit to the
  // switch.
  public static final Property supportFlagVolatile = newProperty(Flags.HIDDEN | Flags.READONLY, false,null);

  // Returns false on a new device, the same as an explicit false, so the getter alone cannot tell
  // unset from off.
  public boolean getSupportFlagVolatile() {return getBoolean(supportFlagVolatile); }

  public void setSupportFlagVolatile(boolean v) {setBoolean(supportFlagVolatile, v, null); }

  public static final Property flagVolatileLimit = newProperty(Flags.HIDDEN | Flags.READONLY, 0,null);

  // Returns 0 until set, whatever the support switch holds.
  public int getFlagVolatileLimit() {return getInt(flagVolatileLimit); }

  public void setFlagVolatileLimit(int v) {setInt(flagVolatileLimit, v, null); }

  // All three groups follow the same pattern: a selected switch, then total, selected and
  // completed counters, then a file ord. Setters store any int, so nothing here keeps completed <=
  // selected <= total or keeps counts from going negative.
  public static final Property dataPointsSelected = newProperty(Flags.READONLY, false,null);

  // The three selected switches and the identity and zone fields are the only slots without
  // HIDDEN, so a property sheet shows these while the counters, ords and flag settings stay out of
  // view.
  public boolean getDataPointsSelected() {return getBoolean(dataPointsSelected); }

  // Changing the switch leaves the counters and file ord of the same group unchanged.
  public void setDataPointsSelected(boolean v) {setBoolean(dataPointsSelected, v, null); }

  public static final Property numberOfDataPoints = newProperty(Flags.HIDDEN | Flags.READONLY, 0,null);

  // Returns 0 both on a new device and after an explicit set of 0, so the two cannot be told
  // apart.
  public int getNumberOfDataPoints() {return getInt(numberOfDataPoints); }

  public void setNumberOfDataPoints(int v) {setInt(numberOfDataPoints, v, null); }

  public static final Property numberOfSelectedDataPoints = newProperty(Flags.HIDDEN | Flags.READONLY, 0,null);

  public int getNumberOfSelectedDataPoints() {return getInt(numberOfSelectedDataPoints); }

  // For example, total 10, selected 12 and completed 15 are all stored as given. A ratio such as
  // completed over selected can therefore exceed 1, and a caller dividing by the selected count
  // must handle its default of 0.
  public void setNumberOfSelectedDataPoints(int v) {setInt(numberOfSelectedDataPoints, v, null); }

  public static final Property numberOfCompletedDataPoints = newProperty(Flags.HIDDEN | Flags.READONLY, 0,null);

  public int getNumberOfCompletedDataPoints() {return getInt(numberOfCompletedDataPoints); }

  // Completion is a stored value, not derived from the other counters, and nothing here resets it
  // when the selection or total changes.
  public void setNumberOfCompletedDataPoints(int v) {setInt(numberOfCompletedDataPoints, v, null); }

  // Holds BOrd.DEFAULT until a file is assigned. The other file ords start the same way.
  public static final Property deviceFile = newProperty(Flags.HIDDEN | Flags.READONLY, BOrd.DEFAULT,null);

  // The cast relies on the slot holding a BOrd, which the typed setter keeps true.
  public BOrd getDeviceFile() { return (BOrd)get(deviceFile); }

  // Replaces the ord only; it does not open, create or check the file it names.
  public void setDeviceFile(BOrd v) {set(deviceFile, v, null); }

  public static final Property selectedDataPointsFile = newProperty(Flags.HIDDEN | Flags.READONLY, BOrd.DEFAULT,null);

  public BOrd getSelectedDataPointsFile() { return (BOrd)get(selectedDataPointsFile); }

  // Set apart from deviceFile and from the data point counters, so an ord can be set while the
  // counts still hold 0.
  public void setSelectedDataPointsFile(BOrd v) {set(selectedDataPointsFile, v, null); }

  // Visible like the other selected switches, while its counters and ord below are hidden.
  public static final Property alarmListSelected = newProperty(Flags.READONLY, false,null);

  public boolean getAlarmListSelected() {return getBoolean(alarmListSelected); }

  public void setAlarmListSelected(boolean v) {setBoolean(alarmListSelected, v, null); }

  // A separate total from the data point and HD log counters; each group's counters change only
  // through their own setters.
  public static final Property numberOfAlarmLists = newProperty(Flags.HIDDEN | Flags.READONLY, 0,null);

  public int getNumberOfAlarmLists() {return getInt(numberOfAlarmLists); }

  public void setNumberOfAlarmLists(int v) {setInt(numberOfAlarmLists, v, null); }

  public static final Property numberOfSelectedAlarmLists = newProperty(Flags.HIDDEN | Flags.READONLY, 0,null);

  public int getNumberOfSelectedAlarmLists() {return getInt(numberOfSelectedAlarmLists); }

  // Takes any int, with no check against numberOfAlarmLists.
  public void setNumberOfSelectedAlarmLists(int v) {setInt(numberOfSelectedAlarmLists, v, null); }

  public static final Property numberOfCompletedAlarmLists = newProperty(Flags.HIDDEN | Flags.READONLY, 0,null);

  public int getNumberOfCompletedAlarmLists() {return getInt(numberOfCompletedAlarmLists); }

  // Stored independently of the selected count, so completed can exceed selected when set that
  // way.
  public void setNumberOfCompletedAlarmLists(int v) {setInt(numberOfCompletedAlarmLists, v, null); }

  public static final Property alarmListFile = newProperty(Flags.HIDDEN | Flags.READONLY, BOrd.DEFAULT,null);

  // Returns BOrd.DEFAULT until an ord is assigned.
  public BOrd getAlarmListFile() { return (BOrd)get(alarmListFile); }

  public void setAlarmListFile(BOrd v) {set(alarmListFile, v, null); }

  public static final Property hdLogsSelected = newProperty(Flags.READONLY, false,null);

  public boolean getHdLogsSelected() {return getBoolean(hdLogsSelected); }

  // Does not touch numberOfSelectedHDLogs; the switch and the counts can disagree.
  public void setHdLogsSelected(boolean v) {setBoolean(hdLogsSelected, v, null); }

  public static final Property numberOfHDLogs = newProperty(Flags.HIDDEN | Flags.READONLY, 0,null);

  public int getNumberOfHDLogs() {return getInt(numberOfHDLogs); }

  // Any int is stored, negative values included.
  public void setNumberOfHDLogs(int v) {setInt(numberOfHDLogs, v, null); }

  public static final Property numberOfSelectedHDLogs = newProperty(Flags.HIDDEN | Flags.READONLY, 0,null);

  public int getNumberOfSelectedHDLogs() {return getInt(numberOfSelectedHDLogs); }

  // No bound against numberOfHDLogs is enforced here.
  public void setNumberOfSelectedHDLogs(int v) {setInt(numberOfSelectedHDLogs, v, null); }

  public static final Property numberOfCompletedHDLogs = newProperty(Flags.HIDDEN | Flags.READONLY, 0,null);

  public int getNumberOfCompletedHDLogs() {return getInt(numberOfCompletedHDLogs); }

  // Like the other completed counters, it is not reset when the selection changes.
  public void setNumberOfCompletedHDLogs(int v) {setInt(numberOfCompletedHDLogs, v, null); }

  public static final Property hDLogListFile = newProperty(Flags.HIDDEN | Flags.READONLY, BOrd.DEFAULT,null);

  // Returns BOrd.DEFAULT until set, like the other file ords, so a caller can compare with that
  // value to find an unassigned file.
  public BOrd getHDLogListFile() { return (BOrd)get(hDLogListFile); }

  public void setHDLogListFile(BOrd v) {set(hDLogListFile, v, null); }

	  // Stored as plain text with an empty default. The setter does no format check.
	  public static final Property programCRC = newProperty(Flags.HIDDEN | Flags.READONLY, "",null);
  
	  // Returns the empty default until set, so an empty result means either no CRC was stored or
	  // an empty one was.
	  public String getProgramCRC() { return getString(programCRC); }
  
	  // Stores the text exactly, so the same CRC written with a different letter case or padding
	  // counts as a different value.
	  public void setProgramCRC(String v) {setString(programCRC, v, null); }

		  // Hidden like programCRC, so it appears on no property sheet even though it is stored on
		  // the device.
		  public static final Property projectName = newProperty(Flags.HIDDEN | Flags.READONLY, "",null);
	  
		  // Returns the empty default until setProjectName is called.
		  public String getProjectName() { return getString(projectName); }
	  
		  // Accepts any string, including an empty one that matches the default.
		  public void setProjectName(String v) {setString(projectName, v, null); }

  // Returns the static TYPE loaded for this class, through which the framework finds the slots
  // declared above.
  @Override
  public Type getType() { return TYPE; }
  // Static fields initialize in textual order, so every Property above exists before Sys.loadType
  // runs. Keep TYPE last.
  public static final Type TYPE = Sys.loadType(BSbcOfflineDevice.class);
}
