package com.honeywell.sbc.offline.engineering.hdlogs;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Hidden, read-only progress state for HD log scanning and import. The flags stop users from
 * editing it, while code still uses the setters. SbcHDLogsFileManager adds each device's log count
 * to scannedHDLogsCount and each selection's entry count to selectedHDLogsCount. These totals keep
 * growing until something sets them back to 0.
 */
@NiagaraType
@NiagaraProperties({
// The flag bitmasks here must match those in the generated newProperty calls below. Only their
// order differs there, and order does not matter for a bitwise OR.
@NiagaraProperty(
name= "hdLogsScanningState",
type="boolean",
defaultValue = "false",
flags = Flags.HIDDEN | Flags.READONLY
),
@NiagaraProperty(
name= "scannedHDLogsCount",
type="int",
defaultValue = "0",
flags = Flags.HIDDEN | Flags.READONLY
),
@NiagaraProperty(
name= "hdLogsImportState",
type="boolean",
defaultValue = "false",
flags = Flags.HIDDEN | Flags.READONLY
),

@NiagaraProperty(
name= "selectedHDLogsCount",
type="int",
defaultValue = "0",
flags = Flags.HIDDEN | Flags.READONLY
),
@NiagaraProperty(
name= "completedHDLogsCount",
type="int",
defaultValue = "0",
flags = Flags.HIDDEN | Flags.READONLY
)
})

public class BSbcHDLogsContainer extends BComponent {

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.honeywell.sbc.offline.engineering.hdlogs.BSbcHDLogsContainer(819728581)1.0$ @*/

//region Property "hdLogsScanningState"
                                                                        
/**
 * Slot for the {@code hdLogsScanningState} property.
 * @see #getHdLogsScanningState
 * @see #setHdLogsScanningState
 */
public static final Property hdLogsScanningState = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

/**
 * Get the {@code hdLogsScanningState} property.
 * @see #hdLogsScanningState
 */
public boolean getHdLogsScanningState() { return getBoolean(hdLogsScanningState); }

/**
 * Set the {@code hdLogsScanningState} property.
 * @see #hdLogsScanningState
 */
public void setHdLogsScanningState(boolean v) { setBoolean(hdLogsScanningState, v, null); }

//endregion

//region Property "scannedHDLogsCount"

/**
 * Slot for the {@code scannedHDLogsCount} property.
 * @see #getScannedHDLogsCount
 * @see #setScannedHDLogsCount
 */
public static final Property scannedHDLogsCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);

/**
 * Get the {@code scannedHDLogsCount} property.
 * @see #scannedHDLogsCount
 */
public int getScannedHDLogsCount() { return getInt(scannedHDLogsCount); }

/**
 * Set the {@code scannedHDLogsCount} property.
 * @see #scannedHDLogsCount
 */
public void setScannedHDLogsCount(int v) { setInt(scannedHDLogsCount, v, null); }

//endregion

//region Property "hdLogsImportState"

/**
 * Slot for the {@code hdLogsImportState} property.
 * @see #getHdLogsImportState
 * @see #setHdLogsImportState
 */
public static final Property hdLogsImportState = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

/**
 * Get the {@code hdLogsImportState} property.
 * @see #hdLogsImportState
 */
public boolean getHdLogsImportState() { return getBoolean(hdLogsImportState); }

/**
 * Set the {@code hdLogsImportState} property.
 * @see #hdLogsImportState
 */
public void setHdLogsImportState(boolean v) { setBoolean(hdLogsImportState, v, null); }

//endregion

//region Property "selectedHDLogsCount"

/**
 * Slot for the {@code selectedHDLogsCount} property.
 * @see #getSelectedHDLogsCount
 * @see #setSelectedHDLogsCount
 */
public static final Property selectedHDLogsCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);

/**
 * Get the {@code selectedHDLogsCount} property.
 * @see #selectedHDLogsCount
 */
public int getSelectedHDLogsCount() { return getInt(selectedHDLogsCount); }

/**
 * Set the {@code selectedHDLogsCount} property.
 * @see #selectedHDLogsCount
 */
public void setSelectedHDLogsCount(int v) { setInt(selectedHDLogsCount, v, null); }

//endregion

//region Property "completedHDLogsCount"

/**
 * Slot for the {@code completedHDLogsCount} property.
 * @see #getCompletedHDLogsCount
 * @see #setCompletedHDLogsCount
 */
public static final Property completedHDLogsCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);

/**
 * Get the {@code completedHDLogsCount} property.
 * @see #completedHDLogsCount
 */
public int getCompletedHDLogsCount() { return getInt(completedHDLogsCount); }

/**
 * Set the {@code completedHDLogsCount} property.
 * @see #completedHDLogsCount
 */
public void setCompletedHDLogsCount(int v) { setInt(completedHDLogsCount, v, null); }

//endregion

//region Type

@Override
public Type getType() { return TYPE; }
// Registers the class with the type system. getType must return this same instance.
public static final Type TYPE = Sys.loadType(BSbcHDLogsContainer.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


    public static final BSbcHDLogsContainer DEFAULT = new BSbcHDLogsContainer();
}
