package com.honeywell.sbc.point;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.bean.BSbcDbBean;
import com.honeywell.sbc.util.SbcUtil;

import java.util.List;
import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * BSbcDbRam Type for a DB RAM block whose children are the DB element points.
 */
@NiagaraType
@NiagaraAction(name = "forceRead", flags = Flags.HIDDEN)
@NiagaraProperties({
		@NiagaraProperty(name = "BlockDetails", type = "BSbcDbBean", defaultValue = "new BSbcDbBean()", facets = {
				@Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"sbc:SbcDbFE\")") }),
		@NiagaraProperty(name = "comments", type = "String", defaultValue = "") })
public class BSbcDbRam extends BComponent {

	public static final Property BlockDetails = newProperty(0, new BSbcDbBean(),
			BFacets.make(BFacets.FIELD_EDITOR, BString.make("sbc:SbcDbFE")));

	public BSbcDbBean getBlockDetails() {
		return (BSbcDbBean) get(BlockDetails);
	}

	public void setBlockDetails(BSbcDbBean v) {
		set(BlockDetails, v, null);
	}

	/** Slot for the {@code comments} property. */
	public static final Property comments = newProperty(0, "", null);

	/**
	 * Get the {@code comments} property.
	 *
	 * @see #comments
	 */
	public String getComments() {
		return getString(comments);
	}

	/**
	 * Set the {@code comments} property. Use to put a comment on this point
	 */
	public void setComments(String v) {
		setString(comments, v, null);
	}

	// ---------------------------------------------------------------------------
	// Actions
	// ---------------------------------------------------------------------------

	public static final Action forceRead = newAction(Flags.HIDDEN, null);

	public void forceRead() {
		invoke(forceRead, null, null);
	}

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BSbcDbRam.class);

	/**
	 * Reads the db block size from the PCD while the device is online and adds and
	 * removes the db element points to match it.
	 */
	public void doForceRead() {
		try {
			// Resolved once and cached for later calls.
			if (device == null) {
				device = (BSbcDevice) SbcUtil.getParentDevice(this);
			}
			// When offline the size is not refreshed, and the children are matched to the count
			// already stored in the block details.
			if (device.getStatus().isOk()) {
				int dataBlockSize = SbcUtil.getDataBlockSize(getBlockDetails().getMemoryAddress(), device);
				getBlockDetails().setDbElemSize(Integer.toString(dataBlockSize));
			} else {
				SbcUtil.log_driver.log(Level.WARNING, "Device is offline. Could not fetch the DB Block Size from PCD");
			}
			// Unlike BSbcDb, only the point list is updated here; no element values are read.
			List<Integer> dbElemList = SbcUtil.getDbElemToAdd(getBlockDetails());
			SbcUtil.addDbElements(dbElemList, this);
			SbcUtil.removeUnwantedElements(dbElemList, this);
		} catch (Exception e) {
			// Any failure is logged as SEVERE, and the action ends without changing the points further.
			if (SbcUtil.log_driver.isLoggable(Level.SEVERE)) {
				SbcUtil.log_driver.log(Level.SEVERE, "Error while doing force read of db ram.", e);
			}
		}
	}

	// Cached parent device, filled on the first force read.
	private BSbcDevice device = null;
}
