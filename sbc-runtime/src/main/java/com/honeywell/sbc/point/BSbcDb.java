package com.honeywell.sbc.point;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.bean.BSbcDbBean;
import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.message.SbcRequestMessage;
import com.honeywell.sbc.message.SbcResponseMessage;
import com.honeywell.sbc.message.commands.ReadDbElement;
import com.honeywell.sbc.util.SbcByteConverter;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.comm.NComm;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * BSbcDb Type for a DB block whose children are the DB element points.
 */
@NiagaraType
@NiagaraActions({ @NiagaraAction(name = "forceRead", flags = Flags.HIDDEN | Flags.ASYNC),
	@NiagaraAction(name = "fetchValues", flags = Flags.HIDDEN | Flags.ASYNC)})
@NiagaraProperties({
	@NiagaraProperty(name = "BlockDetails", type = "BSbcDbBean", defaultValue = "new BSbcDbBean()", facets = {
			@Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"sbc:SbcDbFE\")") }),
	@NiagaraProperty(name = "comments", type = "String", defaultValue = "") })
public class BSbcDb extends BComponent {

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

	public static final Action forceRead = newAction(Flags.HIDDEN | Flags.ASYNC, null);

	public void forceRead() {
		invoke(forceRead, null, null);
	}

	public static final Action fetchValues = newAction(Flags.HIDDEN | Flags.ASYNC, null);

	public void fetchValues() {
		invoke(fetchValues, null, null);
	}

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BSbcDb.class);

	/**
	 * Reads the db block size from the PCD while the device is online, adds and
	 * removes the db element points to match it and fetches their values.
	 */
	public void doForceRead() {
		// The parent device is resolved once and cached for later calls.
		try {
			if (device == null) {
				device = (BSbcDevice) SbcUtil.getParentDevice(this);
			}
			// When offline the block size is not refreshed; the children below are still matched
			// to the count already stored in the block details.
			if (device.getStatus().isOk()) {
				int dataBlockSize = SbcUtil.getDataBlockSize(getBlockDetails().getMemoryAddress(), device);
				getBlockDetails().setDbElemSize(Integer.toString(dataBlockSize));
			} else {
				SbcUtil.log_driver.log(Level.WARNING, "Device is offline. Could not fetch the DB Block Size from PCD");
			}
			List<Integer> dbElemList = SbcUtil.getDbElemToAdd(getBlockDetails());
			SbcUtil.addDbElements(dbElemList, this);
			SbcUtil.removeUnwantedElements(dbElemList, this);

			// Values are read only while online.
			if (device.getStatus().isOk()) {
				fetchDbElementDataFromPcd();
			} else {
				SbcUtil.log_driver.log(Level.FINER, "Device is offline. Could not fetch db element data from PCD");
			}
		} catch (Exception e) {
			if (SbcUtil.log_driver.isLoggable(Level.SEVERE)) {
				SbcUtil.log_driver.log(Level.SEVERE, "Error while doing force read of db", e);
			}
		}
	}

	/**
	 * Fetch values method is used to fetch db element data from PCD, for db blocks
	 * which are already configured
	 *
	 */
	public void doFetchValues() {
		try {
			// Unlike doForceRead, there is no online check; a failed request ends in the catch and
			// stops the remaining elements.
			fetchDbElementDataFromPcd();
		} catch (Exception e) {
			if (SbcUtil.log_driver.isLoggable(Level.SEVERE)) {
				SbcUtil.log_driver.log(Level.SEVERE, "Error while fetching db elements", e);
			}
		}
	}

	/**
	 * This method is used to fetch db elements value from PCD and sets to its
	 * control points
	 *
	 * @throws Exception
	 */
	private void fetchDbElementDataFromPcd() throws Exception {
		// Every child must be a BControlPoint with a "dbElement" string slot and a BSbcProxyExt;
		// any other child throws and stops the loop, leaving later elements unread.
		BComponent[] childArray = this.getChildComponents();
		if (null == device) {
			device = (BSbcDevice) SbcUtil.getParentDevice(this);
		}
		String memoryAddress = getBlockDetails().getMemoryAddress();
		for (BComponent child : childArray) {
			BControlPoint dbElem = (BControlPoint) child;
			BString dbElemIndex = (BString) dbElem.get("dbElement");
			BSbcProxyExt sbcDriverProxyExt = (BSbcProxyExt) dbElem.getProxyExt();
			// Keeps each proxy's address equal to the block's.
			sbcDriverProxyExt.setMemoryAddress(memoryAddress);
			int dataFormat = sbcDriverProxyExt.getDataFormat().getOrdinal();
			// Both the address and the element index must be decimal strings; other text throws
			// NumberFormatException.
			ISbcMessage readDbElementCommand = new ReadDbElement(Integer.parseInt(memoryAddress), 0,
					Integer.parseInt(dbElemIndex.getString()));
			// One request per element, each with a fresh sequence number, sent one after another.
			int nextSeqNo = device.getSbcIpDriverNetwork().getSequenceNumber();
			SbcRequestMessage requestMessage = new SbcRequestMessage(device.getStationId(), nextSeqNo);
			requestMessage.setResponseTimeOut(device.getReadTimeout());
			requestMessage.appendPayload(readDbElementCommand.getPayload());
			requestMessage.setAddress(device.getIpAddress());

			NComm comm = device.getSbcIpDriverNetwork().getUdpConfig().comm();
			SbcResponseMessage msg = (SbcResponseMessage) comm.sendRequest(requestMessage);
			// The response must be at least 9 bytes long: copyOfRange below throws if shorter and
			// zero-pads the value if shorter than 13.
			byte[] respMsg = msg.getResponsePayload();

			// the element value is held in bytes 9..12 of the response
			byte[] value = Arrays.copyOfRange(respMsg, 9, 13);
			sbcDriverProxyExt.readOk(new BStatusNumeric(SbcByteConverter.convertToAppropriateValue(dataFormat, value),
					BStatus.ok));
		}

	}

	private BSbcDevice device = null;
}
