package com.honeywell.sbc.offline.engineering.points;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class provides the state properties used while scanning and importing
 * points from the project files.
 */
@NiagaraType
@NiagaraProperties({ 
	// The Property fields further down repeat these names, flags and defaults by hand. A change
	// here must be made there too, or the declared slots and the fields disagree.
	@NiagaraProperty(
			name = "dataPointsConfigureState", 
			type = "boolean", 
			defaultValue = "false", 
			flags = Flags.HIDDEN | Flags.READONLY),
	@NiagaraProperty(
			name = "dataPointsScanningState", 
			type = "boolean", 
			defaultValue = "false", 
			flags = Flags.HIDDEN | Flags.READONLY),
	@NiagaraProperty(
			name = "scannedDataPointsCount", 
			type = "int", 
			defaultValue = "0", 
			flags = Flags.HIDDEN | Flags.READONLY),
	@NiagaraProperty(
			name = "dataPointsImportState", 
			type = "boolean", 
			defaultValue = "false", 
			flags = Flags.HIDDEN | Flags.READONLY),
	@NiagaraProperty(
			name = "selectedDataPointsCount", 
			type = "int", 
			defaultValue = "0", 
			flags = Flags.HIDDEN | Flags.READONLY),
	@NiagaraProperty(
			name = "completedDataPointsCount", 
			type = "int", 
			defaultValue = "0", 
			flags = Flags.HIDDEN | Flags.READONLY)})

public class BSbcDataPointsContainer extends BComponent {

	/*
	 * Below is the boolean property which indicates points are being configured.
	 */
	public boolean getDataPointsConfigureState() {
		return getBoolean(dataPointsConfigureState);
	}

	// SbcDataPointsManager.update sets this true on the first chunk of a request and false after
	// the last chunk's files are written.
	public void setDataPointsConfigureState(boolean dataPointsConfigState) {
		// The null context means the value is set without passing any context, the same as every
		// setter here.
		setBoolean(dataPointsConfigureState, dataPointsConfigState, null);
	}

	// Flags and default must match the dataPointsConfigureState entry in the annotation above.
	public static final Property dataPointsConfigureState = newProperty(
			Flags.HIDDEN | Flags.READONLY, false, null);

	/*
	 * Below is the boolean property which indicates points are being scanned.
	 */
	public boolean getDataPointsScanningState() {
		return getBoolean(dataPointsScanningState);
	}

	// The scan also sets this false when it sees a cancel request, alongside marking the scan
	// cancelled.
	public void setDataPointsScanningState(boolean scanningState) {
		setBoolean(dataPointsScanningState, scanningState, null);
	}

	public static final Property dataPointsScanningState = newProperty(
			Flags.HIDDEN | Flags.READONLY, false, null);

	/*
	 * Below is the integer property to keep track of count of points scanned.
	 */
	public int getScannedDataPointsCount() {
		return getInt(scannedDataPointsCount);
	}

	// No range check is made here, so any int, negative included, is stored as given.
	public void setScannedDataPointsCount(int scannedCount) {
		setInt(scannedDataPointsCount, scannedCount, null);
	}

	public static final Property scannedDataPointsCount = newProperty(
			Flags.HIDDEN | Flags.READONLY, 0, null);

	/*
	 * Below is the boolean property which indicates points are being Imported.
	 */
	public boolean getDataPointsImportState() {
		return getBoolean(dataPointsImportState);
	}

	public void setDataPointsImportState(boolean importState) {
		setBoolean(dataPointsImportState, importState, null);
	}

	public static final Property dataPointsImportState = newProperty(
			Flags.HIDDEN | Flags.READONLY, false, null);

	/*
	 * Below is the integer property to keep track of count of points selected for import.
	 */
	public int getSelectedDataPointsCount() {
		return getInt(selectedDataPointsCount);
	}

	public void setSelectedDataPointsCount(int selectedCount) {
		setInt(selectedDataPointsCount, selectedCount, null);
	}

	public static final Property selectedDataPointsCount = newProperty(
			Flags.HIDDEN | Flags.READONLY, 0, null);

	/*
	 * Below is the integer property to keep track of count of points completed importing.
	 */
	public int getCompletedDataPointsCount() {
		return getInt(completedDataPointsCount);
	}

	public void setCompletedDataPointsCount(int completedCount) {
		setInt(completedDataPointsCount, completedCount, null);
	}

	// Like the other counts, this starts at 0 and is hidden and read-only in the property sheet.
	// Code still writes it through the setter.
	public static final Property completedDataPointsCount = newProperty(
			Flags.HIDDEN | Flags.READONLY, 0, null);

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BSbcDataPointsContainer.class);

	public static BSbcDataPointsContainer DEFAULT = new BSbcDataPointsContainer();
}
