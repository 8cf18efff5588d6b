package com.honeywell.sbc.offline.engineering.alarms;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSbcAlarmContainer is a wrapper class for alarm list scanning/import setting
 * information.
 */

@NiagaraType
@NiagaraProperties({
		// All five properties use the same flags, and each newProperty call below repeats them;
		// keep the annotation and the slot declarations in step when changing either.
		@NiagaraProperty(name = "alarmListScanningState", type = "boolean", defaultValue = "false", flags = Flags.HIDDEN | Flags.READONLY),
		@NiagaraProperty(name = "scannedAlarmListCount", type = "int", defaultValue = "0", flags = Flags.HIDDEN | Flags.READONLY),
		@NiagaraProperty(name = "alarmListImportState", type = "boolean", defaultValue = "false", flags = Flags.HIDDEN | Flags.READONLY),
		@NiagaraProperty(name = "selectedAlarmListCount", type = "int", defaultValue = "0", flags = Flags.HIDDEN | Flags.READONLY),
		@NiagaraProperty(name = "completedAlarmListCount", type = "int", defaultValue = "0", flags = Flags.HIDDEN | Flags.READONLY) })
public class BSbcAlarmContainer extends BComponent {
	// region Property "alarmListScanningState"

	/**
	 * Slot for the boolean property "alarmListScanningState".
	 *
	 */
	public static final Property alarmListScanningState = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

	/**
	 * Get the boolean property "alarmListScanningState".
	 *
	 */
	public boolean getAlarmListScanningState() {
		return getBoolean(alarmListScanningState);
	}

	/**
	 * Set the boolean property "alarmListScanningState".
	 *
	 */
	public void setAlarmListScanningState(boolean value) {
		setBoolean(alarmListScanningState, value, null);
	}

	// endregion Property "alarmListScanningState"

	// region Property "scannedAlarmListCount"

	/**
	 * Slot for the int property "scannedAlarmListCount".
	 *
	 */
	public static final Property scannedAlarmListCount = newProperty(Flags.HIDDEN | Flags.READONLY, 0, null);

	/**
	 * Get the int property "scannedAlarmListCount".
	 *
	 */
	public int getScannedAlarmListCount() {
		return getInt(scannedAlarmListCount);
	}

	/**
	 * Set the int property "scannedAlarmListCount".
	 *
	 */
	public void setScannedAlarmListCount(int value) {
		// Records how many alarm lists the scan found; nothing in this class ties it to the
		// selected or completed counts.
		setInt(scannedAlarmListCount, value, null);
	}

	// endregion Property "scannedAlarmListCount"

	// region Property "alarmListImportState"

	/**
	 * Slot for the boolean property "alarmListImportState".
	 *
	 */
	public static final Property alarmListImportState = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

	/**
	 * Get the boolean property "alarmListImportState".
	 *
	 */
	public boolean getAlarmListImportState() {
		return getBoolean(alarmListImportState);
	}

	/**
	 * Set the boolean property "alarmListImportState".
	 *
	 */
	public void setAlarmListImportState(boolean value) {
		// The import loop sets this to false when a cancel request is taken, so the view can see
		// that the import has stopped.
		setBoolean(alarmListImportState, value, null);
	}

	// endregion Property "alarmListImportState"

	// region Property "selectedAlarmListCount"

	/**
	 * Slot for the int property "selectedAlarmListCount".
	 *
	 */
	public static final Property selectedAlarmListCount = newProperty(Flags.HIDDEN | Flags.READONLY, 0, null);

	/**
	 * Get the int property "selectedAlarmListCount".
	 *
	 */
	public int getSelectedAlarmListCount() {
		return getInt(selectedAlarmListCount);
	}

	/**
	 * Set the int property "selectedAlarmListCount".
	 *
	 */
	public void setSelectedAlarmListCount(int value) {
		// SbcAlarmListManager.update sets this to 0 when the last batch of a selection request
		// arrives.
		setInt(selectedAlarmListCount, value, null);
	}

	// endregion Property "selectedAlarmListCount"

	// region Property "completedAlarmListCount"

	/**
	 * Slot for the int property "completedAlarmListCount".
	 *
	 */
	public static final Property completedAlarmListCount = newProperty(Flags.HIDDEN | Flags.READONLY, 0, null);

	/**
	 * Get the int property "completedAlarmListCount".
	 *
	 */
	public int getCompletedAlarmListCount() {
		return getInt(completedAlarmListCount);
	}

	/**
	 * Set the int property "completedAlarmListCount".
	 *
	 */
	public void setCompletedAlarmListCount(int value) {
		// The import adds one for each alarm list it creates or updates successfully, across all
		// devices; update resets it to 0 for each new selection.
		setInt(completedAlarmListCount, value, null);
	}

	// endregion Property "completedAlarmListCount"

	// region Type

	@Override
	public Type getType() {
		// Returns the type loaded once when the class is initialised, so every instance reports
		// the same Type.
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BSbcAlarmContainer.class);
	public static BSbcAlarmContainer DEFAULT = new BSbcAlarmContainer();
	// endregion Type

}
