/*
 * Binds a control point to one memory address on a networked controller, and serves as that
 * point's read and write path. When it starts, it re-enables writes, sets up scaling once for
 * integer register points, marks text points for a poll, links the point to a device history log
 * and adds day slots to clock points. Subscribing and unsubscribing add the parent point to, or
 * remove it from, the device's subscription list. A write branches on the parent point's
 * "mediaType" slot. It builds one command, or several for text RAM, and sends each with a fresh
 * network sequence number through the network's UDP comm. writeOk then copies the written value
 * into the read value. Changing dataFormat triggers an immediate register read decoded in the new
 * format, and writeRequired stays cleared while that change is handled.
 */
package com.honeywell.sbc.point;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.comm.BSbcUdpCommConfig;
import com.honeywell.sbc.enums.BSbcMediaTypeEnum;
import com.honeywell.sbc.enums.BSbcRegisterFloatTypeEnum;
import com.honeywell.sbc.enums.BSbcRegisterTypeEnum;
import com.honeywell.sbc.exception.ConversionException;
import com.honeywell.sbc.hdlogs.BSbcHDLog;
import com.honeywell.sbc.hdlogs.BSbcHDLogs;
import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.message.SbcRequestMessage;
import com.honeywell.sbc.message.SbcResponseMessage;
import com.honeywell.sbc.message.commands.ReadRegister;
import com.honeywell.sbc.message.commands.WriteBinary;
import com.honeywell.sbc.message.commands.WriteCounter;
import com.honeywell.sbc.message.commands.WriteDbRam;
import com.honeywell.sbc.message.commands.WriteRegister;
import com.honeywell.sbc.message.commands.WriteRegisterFloat;
import com.honeywell.sbc.message.commands.WriteText;
import com.honeywell.sbc.message.commands.WriteTimer;
import com.honeywell.sbc.util.SbcByteConverter;
import com.honeywell.sbc.util.SbcConstants;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.logging.Level;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BDefaultProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSbcProxyExt is the Proxy Extension for a Sbc point
 */
@NiagaraType
@NiagaraProperties(
{
	// conversionUpdateRequired, textPollRequired and writeRequired are hidden, read-only one-shot
	// switches driven from code. memoryAddress is parsed with Integer.parseInt each time a message
	// is built, so it must hold a decimal integer.
	@NiagaraProperty( name = "conversionUpdateRequired", type = "boolean", defaultValue = "true", flags = Flags.HIDDEN | Flags.READONLY),
	@NiagaraProperty( name = "memoryAddress", type = "String", defaultValue = "\"-1\""),
	@NiagaraProperty( name = "dataFormat", type = "BEnum", defaultValue = "BDynamicEnum.make(-1)"),
	@NiagaraProperty( name = "textPollRequired", type = "boolean", defaultValue = "true", flags = Flags.HIDDEN | Flags.READONLY),
	@NiagaraProperty( name = "writeRequired", type = "boolean", defaultValue = "true", flags = Flags.HIDDEN | Flags.READONLY)
})
public class BSbcProxyExt extends BProxyExt {
	/**
	 * @return the value of the "conversionUpdateRequired" property
	 */
	public boolean getConversionUpdateRequired() {
		return getBoolean(conversionUpdateRequired);
	}

	/**
	 * Set method for the "conversionUpdateRequired" property.
	 *
	 * @param v the new value for the property
	 */
	public void setConversionUpdateRequired(boolean v) {
		setBoolean(conversionUpdateRequired, v, null);
	}

	/**
	 * Slot for the "conversionUpdateRequired" property.
	 */
	public static final Property conversionUpdateRequired = newProperty(Flags.HIDDEN | Flags.READONLY, true, null);

	/**
	 * @return the value of the "memoryAddress" property
	 */
	public String getMemoryAddress() {
		return getString(memoryAddress);
	}

	/**
	 * Set method for the "memoryAddress" property.
	 *
	 * @param v the new value for the property
	 */
	public void setMemoryAddress(String v) {
		setString(memoryAddress, v, null);
	}

	/**
	 * Slot for the "memoryAddress" property.
	 */
	public static final Property memoryAddress = newProperty(0, "-1", null);

	/**
	 * @return the value of the "dataFormat" property
	 */
	public BEnum getDataFormat() {
		return (BEnum)get(dataFormat);
	}

	/**
	 * Set method for the "dataFormat" property.
	 *
	 * @param v the new value for the property
	 */
	public void setDataFormat(BEnum v) {
		set(dataFormat, v, null);
	}

	/**
	 * Slot for the "dataFormat" property.
	 */
	public static final Property dataFormat = newProperty(0, BDynamicEnum.make(-1), null);

	/**
	 * @return the value of the "textPollRequired" property
	 */
	public boolean getTextPollRequired() {
		return getBoolean(textPollRequired);
	}

	/**
	 * Set method for the "textPollRequired" property.
	 *
	 * @param v the new value for the property
	 */
	public void setTextPollRequired(boolean v) {
		setBoolean(textPollRequired, v, null);
	}

	/**
	 * Slot for the "textPollRequired" property.
	 */
	public static final Property textPollRequired = newProperty(Flags.HIDDEN | Flags.READONLY, true, null);

	/**
	 * @return the value of the "writeRequired" property
	 */
	public boolean getWriteRequired() {
		return getBoolean(writeRequired);
	}

	/**
	 * Set method for the "writeRequired" property.
	 *
	 * @param v the new value for the property
	 */
	public void setWriteRequired(boolean v) {
		setBoolean(writeRequired, v, null);
	}

	/**
	 * Slot for the "writeRequired" property.
	 */
	public static final Property writeRequired = newProperty(Flags.HIDDEN | Flags.READONLY, true, null);

	/**
	 * This method will return the Type of this object.
	 *
	 * @see javax.baja.sys.BObject#getType
	 */
	public Type getType() {
		return TYPE;
	}

	/**
	 * This field will contain the Type instance that manages this type.
	 *
	 * @see javax.baja.sys.Type
	 */
	public static final Type TYPE = Sys.loadType(BSbcProxyExt.class);

	// The network supplies the sequence number for every request and the UDP config whose comm
	// sends it.
	public final BSbcNetwork getSbcIpDriverNetwork()
	{
		return (BSbcNetwork) getNetwork();
	}

	// Walks up the component tree to the nearest BSbcDevice ancestor instead of using getDevice.
	public final BSbcDevice getBSbcIpDriverDevice()
	{
		return (BSbcDevice) DrUtil.getParent(this, BSbcDevice.TYPE);
	}

	public final BSbcPointDeviceExt getSbcIpDriverPointDeviceExt()
	{
		return (BSbcPointDeviceExt) getDeviceExt();
	}

	// A text point is added on its first subscription after start, and that branch clears
	// textPollRequired. Otherwise the point is added unless its media type is DB. A point with no
	// mediaType slot is never added.
	@Override
	public void readSubscribed(Context cx) throws Exception {
		BSbcDevice sbcDevice = (BSbcDevice) getDevice();
		BSbcMediaTypeEnum sbcMediaType = (BSbcMediaTypeEnum)getParentPoint().get("mediaType");
		if (null != sbcMediaType) {
			if (sbcMediaType.getOrdinal() == BSbcMediaTypeEnum.TEXT && getTextPollRequired()) {
				sbcDevice.addPointToSubscriptionList(getParentPoint());
				setTextPollRequired(false);
			} else if (sbcMediaType.getOrdinal() != BSbcMediaTypeEnum.DB) {
				sbcDevice.addPointToSubscriptionList(getParentPoint());
			}//Media type 8 points are never added to the subscription list
		}
    }

	@Override
	public void started() throws Exception {
		super.started();
		// Steps run in this order on start. Writes are enabled, scaling is set up if still
		// pending, text points are marked for one poll, the history log link is refreshed, and a
		// clock point gets its day slots.
		setWriteRequired(true);
		updateScaling();
		setTextPollRequired(true);
		findAndLinkAssociatedLog();
		addClockSlots();
	}

	// A clock point (media type 12) holds the 14 day slots that BSbcDevice.assignPointValue sets.
	private void addClockSlots() {
		// A mediaType slot must be present here, because the cast result is dereferenced without a
		// null check.
		BControlPoint sbcPoint = getParentPoint();
		if (((BSbcMediaTypeEnum) sbcPoint.get("mediaType")).getOrdinal() == BSbcMediaTypeEnum.CLOCK) {
			for (String slot : BSbcDevice.clock7daySlots) {
				// Slots that already exist are left alone, so later starts only add any day slots
				// that are missing.
				if (sbcPoint.get(slot) == null) {
					sbcPoint.add(slot, new BStatusNumeric(), Flags.READONLY);
				}
			}
		}
	}

	// The scale factor handed to BSbcLinearConversion.make, with offset 0.0, for signed and
	// unsigned integer registers.
	private final static Double SBC_CONVERSION_VAL = 0.1;

	// Runs its body only while conversionUpdateRequired is true. Register points in a signed or
	// unsigned integer format get the 0.1 linear conversion. Other register formats are reset to
	// the default conversion, and non-register points keep whatever conversion they have.
	private void updateScaling() {
		if (!getConversionUpdateRequired()) {
			return;
		}
		
		BSbcMediaTypeEnum mediaType = (BSbcMediaTypeEnum)getParentPoint().get("mediaType");
		if (mediaType.getOrdinal() == BSbcMediaTypeEnum.REGISTER) {
			if (getDataFormat().getOrdinal() == BSbcRegisterTypeEnum.SIGNED_INT
							|| getDataFormat().getOrdinal() == BSbcRegisterTypeEnum.UNSIGNED_INT) {
				// A conversion that is already a BSbcLinearConversion is kept, so factors edited
				// on it are not overwritten.
				if (!(getConversion() instanceof BSbcLinearConversion)) {
					setConversion(BSbcLinearConversion.make(SBC_CONVERSION_VAL, 0.0));
				}
			} else {
				setConversion(BDefaultProxyConversion.DEFAULT);
			}
		}
		// Cleared for every media type, so later starts skip scaling even if the data format
		// changes afterwards.
		setConversionUpdateRequired(false);
	}

	@Override
	public void readUnsubscribed(Context cx) throws Exception {
		// Called for every media type, including DB points, which readSubscribed never adds.
		BSbcDevice sbcDevice = (BSbcDevice) getDevice();
		sbcDevice.removePointFromSubscriptionList(getParentPoint());
	}

	/**
	 * Gets invoked when the value of a parent point is written 
	 */
	@Override
	public boolean write(Context cx) throws Exception {
		// Returns false on every path. An outcome is reported only through writeOk or writeFail
		// inside the send helpers, and a stopped ext or a null-status write value reports nothing.
		if (SbcUtil.sbcPointWrite.isLoggable(Level.FINEST)) 
			SbcUtil.sbcPointWrite.log(Level.FINEST, String.format("Initiated writing point value:\t%s", getParentPoint().getSlotPath().toString()));
		if (isRunning()) {
			if (!getWriteValue().getStatus().isNull()) {
				if (SbcUtil.sbcPointWrite.isLoggable(Level.FINEST)) 
					SbcUtil.sbcPointWrite.log(Level.FINEST, String.format("Started writing point value of:\t%s is: \t%s", getParentPoint().getSlotPath().toString(), getWriteValue().getValueValue().toString()));
				BSbcMediaTypeEnum sbcMediaType = (BSbcMediaTypeEnum) getParentPoint().get("mediaType");
				int enumOrdinal = getDataFormat().getOrdinal();
				BSbcDevice device = getBSbcIpDriverDevice();
				// Text RAM writes go out as several chunked requests, while every other media type
				// becomes a single command message.
				if (sbcMediaType.getOrdinal() == BSbcMediaTypeEnum.TEXT_RAM) {
					sendWriteTextRequests(device);
				} else {
					ISbcMessage writePoint = createRequestObject(sbcMediaType, enumOrdinal);
					// A builder returns null for an unhandled media type, a cleared writeRequired
					// flag, invalid counter or timer input, or an exception while building. In
					// that case nothing is sent.
					if (writePoint == null) {
						return false;
					}
					createSendRequestMessage(device, writePoint);
				}
			}
		}
		return false;
	}

	// Wraps one command payload in a request addressed to the device's station id and IP address,
	// and sends it through the network's UDP comm. Any return from sendRequest counts as success
	// without the response being inspected, and any exception becomes writeFail carrying the
	// exception message.
	private void createSendRequestMessage(final BSbcDevice device, final ISbcMessage writePoint) {
		final BIpAddress ipAddress = device.getIpAddress();
		final int nextSeqNo = getSbcIpDriverNetwork().getSequenceNumber();
		SbcRequestMessage writeReqMsg = new SbcRequestMessage(device.getStationId(), nextSeqNo);
		writeReqMsg.setAddress(ipAddress);
		writeReqMsg.appendPayload(writePoint.getPayload());
		if (SbcUtil.sbcPointWrite.isLoggable(Level.FINER)) 
			SbcUtil.sbcPointWrite.log(Level.FINER, String.format("Sending write request of Memory Address: %s and Station Id: %d", getMemoryAddress(), device.getStationId()));
		final BSbcUdpCommConfig commConfig = getSbcIpDriverNetwork().getUdpConfig();
		try {
			commConfig.comm().sendRequest(writeReqMsg);
			// The overridden writeOk also calls readOk, so the point shows the written value
			// before the next poll.
			writeOk(getWriteValue());
			if (SbcUtil.sbcPointWrite.isLoggable(Level.FINER)) 
				SbcUtil.sbcPointWrite.log(Level.FINER, String.format("Completed write request of Memory Address: %s and Station Id: %d", getMemoryAddress(), device.getStationId()));
		} catch (final Exception exp) {
			writeFail(exp.getMessage());
			if (SbcUtil.sbcPointWrite.isLoggable(Level.FINER)) 
				SbcUtil.sbcPointWrite.log(Level.FINER, " Something went wrong while sending write request ", exp);
		}
	}

	// Media types without a case of their own go to writeOthers. The INFO log in that branch is
	// written for every such type, including the flag and output types that writeOthers does
	// handle.
	private ISbcMessage createRequestObject(BSbcMediaTypeEnum sbcMediaType, int enumOrdinal) {
		ISbcMessage writePoint;
		switch (sbcMediaType.getOrdinal()) {
		case BSbcMediaTypeEnum.DB_RAM:
			writePoint = writeDBRAM(enumOrdinal);
			break;
		case BSbcMediaTypeEnum.REGISTER:
			writePoint = writeRegister(enumOrdinal);
			break;
		case BSbcMediaTypeEnum.REGISTER_FLOAT:
			writePoint = writeRegisterFloat(enumOrdinal);
			break;
		case BSbcMediaTypeEnum.COUNTER:
			writePoint = writeCounter();
			break;
		case BSbcMediaTypeEnum.TIMER:
			writePoint = writeTimer();
			break;
		default:
			writePoint = writeOthers(sbcMediaType);
			if (SbcUtil.log_driver.isLoggable(Level.INFO))
			SbcUtil.log_driver.log(Level.INFO,
					" Media type: " + sbcMediaType + " type is not matched");
			break;
		}
		return writePoint;
	}

	// Flag and volatile flag share the WRITE_FLAG command type, and output uses WRITE_OUTPUT. Any
	// other ordinal yields null.
	private ISbcMessage writeOthers(BSbcMediaTypeEnum sbcMediaType) {
		ISbcMessage writePoint = null;
		switch (sbcMediaType.getOrdinal()) {
		case BSbcMediaTypeEnum.FLAG:
		case BSbcMediaTypeEnum.FLAG_VOLATILE:
			writePoint = writeOutputOrFlagAndFlagVolatile(
					SbcConstants.WRITE_FLAG);
			break;
		case BSbcMediaTypeEnum.OUTPUT:
			writePoint = writeOutputOrFlagAndFlagVolatile(
					SbcConstants.WRITE_OUTPUT);
			break;
		default:
			if (SbcUtil.log_driver.isLoggable(Level.INFO))
			SbcUtil.log_driver.log(Level.INFO,
					" Media type: " + sbcMediaType.getTag() + " type is not matched");
			break;
		}
		return writePoint;
	}

	// The device's text size for this address sets the exact byte count to write. Example with
	// size 40 and "HELLO": 35 NUL characters are appended, giving 40 bytes. 40/16 = 2 with
	// remainder 8, so 3 requests go out: bytes 0–16 at position 0 with first argument 19, 16–32 at
	// position 16 with 19, and 32–40 at position 32 with 11. A size of 0 sends no request and
	// reports nothing.
	private void sendWriteTextRequests(final BSbcDevice sbcDevice) {
		final String enteredText = ((BStatusString) getWriteValue()).getValue();
		final int length = sbcDevice.getTextSizeOfPoint(getMemoryAddress());
		// The length check counts bytes in the platform default charset, not characters.
		if (enteredText.getBytes(Charset.defaultCharset()).length > length) {
			if (SbcUtil.log_driver.isLoggable(Level.INFO))
			SbcUtil.log_driver.log(Level.INFO,
					"**** Text Entered is too long for memory address :: " + getMemoryAddress());
			writeFail("Text entered is too long");
			// After writeFail, status is set back to ok and the current read value is re-applied,
			// so the point keeps showing its last read text instead of the rejected one.
			setStatus(BStatus.ok);
			readOk(getReadValue());
			return;
		}
		// The NUL padding fills the whole text area, so a shorter text also overwrites leftover
		// bytes from an earlier, longer one.
		final int blanksCount = length - enteredText.getBytes(Charset.defaultCharset()).length;
		StringBuilder paddedText = new StringBuilder(enteredText);
		for (int i = 0; i < blanksCount; i++) {
			paddedText.append("\0");
		}
		String writableText = paddedText.toString();
		try {
			ISbcMessage writeText;
			// text is sent in chunks of at most 16 bytes per request
			int noOfReq = length / 16;
			int charCountForLast = length % 16;
			if (charCountForLast != 0) {
				noOfReq++;
			}
			int fromIndex = 0, toIndex = 0, position = 0;
			byte[] writableBytes = writableText.getBytes("UTF-8");
			for (int i = 0; i < noOfReq; i++) {
				fromIndex = toIndex;
				// Only the final chunk can be short, and only when the size is not a multiple of
				// 16. The first constructor argument is always 3 plus the chunk's byte count, so a
				// full chunk passes 19.
				if (i == noOfReq - 1 && charCountForLast > 0) {
					toIndex += charCountForLast;
					writeText = new WriteText(
							3+charCountForLast,
							Integer.parseInt(getMemoryAddress()), position,
							Arrays.copyOfRange(writableBytes, fromIndex, toIndex));
				} else {
					toIndex += 16;
					writeText = new WriteText(
							19,
							Integer.parseInt(getMemoryAddress()), position,
							Arrays.copyOfRange(writableBytes, fromIndex, toIndex));
				}
				final int nextSeqNo = getSbcIpDriverNetwork().getSequenceNumber();
				SbcRequestMessage writeTextReqMsg = new SbcRequestMessage(
						sbcDevice.getStationId(), nextSeqNo);
				writeTextReqMsg.setAddress(sbcDevice.getIpAddress());
				if (writeText != null) {
					writeTextReqMsg.appendPayload(writeText.getPayload());
				}
				// position advances by 16 per request, in step with fromIndex, so each chunk lands
				// at its own offset.
				position += 16;
				final BSbcUdpCommConfig commConfig = getSbcIpDriverNetwork().getUdpConfig();
				commConfig.comm().sendRequest(writeTextReqMsg);
				// writeOk runs after each chunk. If a later chunk throws, earlier chunks are
				// already written and reported before writeFail is called.
				writeOk(getWriteValue());
			}
		} catch (final Exception e) {
			writeFail(e.getMessage());
			SbcUtil.log_driver.log(Level.SEVERE,
					" Something went wrong while sending write request for TEXT RAM\n",
					e);
		}
	}

	// Encodes a register value for the selected data format. Integer formats truncate toward zero
	// through the int cast, so 23.7 becomes 23 and -23.7 becomes -23. SIGNED_INT and any unlisted
	// ordinal fall to the signed-int encoding.
	private byte[] getConvertedValue(final int enumOrdinal, final double input) {
		switch (enumOrdinal) {
		case BSbcRegisterTypeEnum.UNSIGNED_INT: {
			return SbcByteConverter.convertUnSignedIntToByteArray((int) input);
		}
		case BSbcRegisterTypeEnum.MFFP_FLOAT: {
			return SbcByteConverter.convertMffpToByteArray((float) input);
		}
		case BSbcRegisterTypeEnum.IEEE_FLOAT: {
			return SbcByteConverter.convertIEEEFloatToByteArray((float) input);
		}
		default: {
			return SbcByteConverter.convertSignedIntToByteArray((int) input);
		}
		}
	}

	// Register-float formats. For an ordinal other than MFFP or IEEE, the input is cast to int
	// before encoding, so its fraction is dropped, for example 2.5 becomes 2.
	private byte[] getConvertedValueForRegFloat(final int enumOrdinal, final double input) {
		switch (enumOrdinal) {
		case BSbcRegisterFloatTypeEnum.MFFP_FLOAT: {
			return SbcByteConverter.convertMffpToByteArray((float) input);
		}
		case BSbcRegisterFloatTypeEnum.IEEE_FLOAT: {
			return SbcByteConverter.convertIEEEFloatToByteArray((float) input);
		}
		default: {
			return SbcByteConverter.convertIEEEFloatToByteArray((int) input);
		}
		}
	}

	// Tells the driver framework which device-ext type this proxy belongs under.
	@Override
	public Type getDeviceExtType()
	{
		return BSbcPointDeviceExt.TYPE;
	}

	// Every point using this ext is treated as both readable and writable.
	@Override
	public BReadWriteMode getMode()
	{
		return BReadWriteMode.readWrite;
	}

	@Override
	public void changed(final Property property, final Context context) {

		// Property changes made while the ext is not running send nothing to the device.
		if(!isRunning()) return;

		if(property.equals(dataFormat)) {
			// Clearing writeRequired makes writeRegister build no message while the format-change
			// read is in progress. createAndSendRequest restores the flag in its finally block.
			setWriteRequired(false);
			int convertTo = ((BEnum) get(property)).getOrdinal();
			createAndSendRequest(getParentPoint(), convertTo);
		} else if(property.equals(memoryAddress)) {
			// A new address only triggers a text size poll for TEXT media. Other media types pick
			// up the address on their next read or write.
			textMediaReadReq();
		}
	}

	private void textMediaReadReq() {
		BSbcMediaTypeEnum mediaTypeEnum = (BSbcMediaTypeEnum) getParentPoint().get("mediaType");
		if (mediaTypeEnum != null && mediaTypeEnum.getOrdinal() == BSbcMediaTypeEnum.TEXT) {
			try {
				BSbcDevice device = (BSbcDevice) getDevice();
				device.pollTextPointSize(getParentPoint());
			} catch (final Exception e) {
				SbcUtil.log_driver.log(Level.SEVERE, "Failed to update text value on memory address change ", e);
			}
		}
	}

	// Only register points are re-read. The finally block restores writeRequired even when the
	// mediaType lookup or cast throws.
	private void createAndSendRequest(final BControlPoint controlPoint, final int convertTo) {
		try {
			final BSbcMediaTypeEnum mediaTypeEnum = (BSbcMediaTypeEnum) controlPoint.get("mediaType");
			if (mediaTypeEnum.getOrdinal() == BSbcMediaTypeEnum.REGISTER) {
				createReadRegisterReq(convertTo);
			}
		} finally {
			setWriteRequired(true);
		}
	}

	// Sends a synchronous register read that uses the device's read timeout. It takes four bytes
	// from the response payload, at offsets 9 through 12, decodes them with the newly selected
	// format and publishes them with readOk. On any exception the failure is only logged and the
	// read value stays as it was.
	private void createReadRegisterReq(final int convertTo) {
		if (isRunning()) {
			final BSbcDevice sbcDevice = (BSbcDevice) getDevice();
			if (SbcUtil.log_driver.isLoggable(Level.INFO))
			SbcUtil.log_driver.log(Level.INFO, " Read Register for point :: " + getParentPoint().getDisplayName(null));
			final int nextSeqNo = getSbcIpDriverNetwork().getSequenceNumber();
			final SbcRequestMessage requestMessage = new SbcRequestMessage(
					sbcDevice.getStationId(), nextSeqNo);
			requestMessage.setResponseTimeOut(sbcDevice.getReadTimeout());
			final ReadRegister readReg = new ReadRegister(Integer.parseInt(getMemoryAddress()));
			requestMessage.appendPayload(readReg.getPayload());
			requestMessage.setAddress(sbcDevice.getIpAddress());
			try {
				if (SbcUtil.log_driver.isLoggable(Level.INFO))
				SbcUtil.log_driver.log(Level.INFO,
						" ****** Device Name of control Point **** "  + getDevice().getDisplayName(null)) ;				
				BSbcNetwork driverNetwork = ((BSbcDevice)getDevice()).getSbcIpDriverNetwork();
				NComm comm = driverNetwork.getUdpConfig().comm();
				final SbcResponseMessage msg = (SbcResponseMessage) comm.sendRequest(requestMessage);
				final byte[] respMsg = msg.getResponsePayload();
				// Arrays.copyOfRange pads with zeros when the payload is shorter than 13 bytes,
				// and throws when it is shorter than 9. That exception is caught below.
				final byte[] value = Arrays.copyOfRange(respMsg, 9, 13);
				readOk(new BStatusNumeric(convertOnSelection(convertTo, value), BStatus.ok));
			} catch (Exception e) {
				SbcUtil.log_driver.log(Level.SEVERE, " Something went wrong while polling all the points available in subscription list",e);
			}
		} else {
			SbcUtil.log_driver.log(Level.SEVERE, " Device is not in running state....");
		}
	}

	// The decoding counterpart of getConvertedValue. SIGNED_INT and any unlisted ordinal decode as
	// a signed int.
	private double convertOnSelection(final int enumOrdinal, final byte[] b) throws ConversionException {
		switch (enumOrdinal) {
		case BSbcRegisterTypeEnum.UNSIGNED_INT: {
			return SbcByteConverter.convertByteArrayToUnSignedInt(b);
		}
		case BSbcRegisterTypeEnum.MFFP_FLOAT: {
			return SbcByteConverter.convertByteArrayToMffp(b);
		}
		case BSbcRegisterTypeEnum.IEEE_FLOAT: {
			return SbcByteConverter.convertByteArrayToIEEEFloat(b);
		}
		default: {
			return SbcByteConverter.convertByteArrayToSignedInt(b);
		}
		}
	}

	// Facet changes on the parent point deliberately trigger no action here.
	@Override
	public void pointFacetsChanged()
	{
	}

	/**
	 * Updates the read value also on write.
	 */
	@Override
	public void writeOk(final BStatusValue writeValue) {
		super.writeOk(writeValue);
		readOk(writeValue);
	}

	// MFFP values are passed to WriteRegister as pre-encoded bytes, while every other format
	// passes the raw double with its ordinal, and the bytes are then used only for logging. When
	// writeRequired is false, no message is built. The finally block sets the flag true on every
	// path, so the skip lasts for one call at most.
	private WriteRegister writeRegister(int enumOrdinal) {
		WriteRegister writePoint = null;
		try {
			if (getWriteRequired()) {
				double v = ((BStatusNumeric) getWriteValue()).getValue();
				byte[] value = getConvertedValue(enumOrdinal, v);
				if (SbcUtil.sbcPointWrite.isLoggable(Level.FINEST)) 
					SbcUtil.sbcPointWrite.log(Level.FINEST, String.format("Creating register request with value:%s", value));
				if (enumOrdinal == BSbcRegisterTypeEnum.MFFP_FLOAT) {
					writePoint = new WriteRegister(Integer.parseInt(getMemoryAddress()), value, enumOrdinal);
				} else {
					writePoint = new WriteRegister(Integer.parseInt(getMemoryAddress()), v, enumOrdinal);
				}
			} else {
				setWriteRequired(true);
			}
		} catch (Exception exp) {
			if (SbcUtil.sbcPointWrite.isLoggable(Level.FINER)) 
				SbcUtil.sbcPointWrite.log(Level.FINER, "Unable to create valid register request.", exp);
		} finally {
			setWriteRequired(true);
		}
		return writePoint;
	}

	// Has the same shape as writeRegister but no writeRequired gate. A non-numeric write value or
	// a non-integer memoryAddress makes it return null.
	private WriteRegisterFloat writeRegisterFloat(int enumOrdinal) {
		WriteRegisterFloat writePoint = null;
		try {
			double mffpValue = ((BStatusNumeric) getWriteValue()).getValue();
			byte[] bytesValue = getConvertedValueForRegFloat(enumOrdinal, mffpValue);
			if (SbcUtil.sbcPointWrite.isLoggable(Level.FINEST)) 
				SbcUtil.sbcPointWrite.log(Level.FINEST, String.format("Creating register float request with value:%s", bytesValue));
			if (enumOrdinal == BSbcRegisterFloatTypeEnum.MFFP_FLOAT) {
				writePoint = new WriteRegisterFloat(Integer.parseInt(getMemoryAddress()), bytesValue, enumOrdinal);
			} else {
				writePoint = new WriteRegisterFloat(Integer.parseInt(getMemoryAddress()), mffpValue, enumOrdinal);
			}
		} catch (Exception exp) {
			if (SbcUtil.sbcPointWrite.isLoggable(Level.FINER)) 
				SbcUtil.sbcPointWrite.log(Level.FINER, "Unable to create valid register float request.", exp);
		}
		return writePoint;
	}

	// true is sent as 1 and false as 0. type selects the flag or output command and the label used
	// in the log text.
	private WriteBinary writeOutputOrFlagAndFlagVolatile(final int type) {
		WriteBinary writePoint = null;
		try {
			int value = ((BStatusBoolean) getWriteValue()).getValue() ? 1 : 0;
			if (SbcUtil.sbcPointWrite.isLoggable(Level.FINEST)) 
				SbcUtil.sbcPointWrite.log(Level.FINEST, String.format("Creating %s request with value:%s", getPointType(type), value));
			writePoint = new WriteBinary(Integer.parseInt(getMemoryAddress()), value, type);
		} catch (Exception exp) {
			if (SbcUtil.sbcPointWrite.isLoggable(Level.FINER)) 
				SbcUtil.sbcPointWrite.log(Level.FINER, String.format("Unable to create valid %s request.", getPointType(type)), exp);
		}
		return writePoint;
	}

	// The parent point must carry a "dbElement" BString slot, whose string is passed as the
	// element index. The format ordinal is compared with the register-type MFFP constant, and only
	// MFFP values are pre-encoded.
	private WriteDbRam writeDBRAM(int enumOrdinal) {
		WriteDbRam writePoint = null;
		try {
			double dbElemVal = ((BStatusNumeric) getWriteValue()).getValue();
			BString dbElemIndex = (BString) getParentPoint().get("dbElement");
			if (SbcUtil.sbcPointWrite.isLoggable(Level.FINEST)) 
				SbcUtil.sbcPointWrite.log(Level.FINEST, String.format("Creating DB RAM request with value:%s - %s", dbElemVal, dbElemIndex));
			if (enumOrdinal == BSbcRegisterTypeEnum.MFFP_FLOAT) {
				byte[] floatValue = getConvertedValue(enumOrdinal, dbElemVal);
				writePoint = new WriteDbRam(Integer.parseInt(getMemoryAddress()), floatValue, enumOrdinal, dbElemIndex.getString());
			} else {
				writePoint = new WriteDbRam(Integer.parseInt(getMemoryAddress()), dbElemVal, enumOrdinal, dbElemIndex.getString());
			}
		} catch (Exception exp) {
			if (SbcUtil.sbcPointWrite.isLoggable(Level.FINER)) 
				SbcUtil.sbcPointWrite.log(Level.FINER, "Unable to create valid timer request.", exp);
		}
		return writePoint;
	}

	// The value must pass SbcUtil.isValidPositiveInteger before it is cast to int. An invalid
	// value is rejected with writeFail, then the point is returned to ok status with its current
	// read value, and null is returned so write sends nothing.
	private WriteCounter writeCounter() {
		WriteCounter writePoint = null;
		try {
			double counterValue = ((BStatusNumeric) getWriteValue()).getValue();
			if (SbcUtil.isValidPositiveInteger(counterValue)) {
				if (SbcUtil.sbcPointWrite.isLoggable(Level.FINEST)) 
					SbcUtil.sbcPointWrite.log(Level.FINEST, String.format("Creating counter request with value:%s", counterValue));
				writePoint = new WriteCounter(Integer.parseInt( getMemoryAddress()),(int) counterValue);
			} else {
				if (SbcUtil.sbcPointWrite.isLoggable(Level.FINEST)) 
					SbcUtil.sbcPointWrite.log(Level.FINEST, String.format("Invalid counter input: %s", counterValue));
				writeFail("Invalid Input");
				setStatus(BStatus.ok);
				readOk(getReadValue());
			}
		} catch (Exception exp) {
			if (SbcUtil.sbcPointWrite.isLoggable(Level.FINER)) 
				SbcUtil.sbcPointWrite.log(Level.FINER, "Unable to create valid counter request.", exp);
		}
		return writePoint;
	}

	// Follows the same validation and rejection path as writeCounter, but builds a WriteTimer
	// command.
	private WriteTimer writeTimer() {
		WriteTimer writePoint = null;
		try {
			double timerValue = ((BStatusNumeric) getWriteValue()).getValue();
			if (SbcUtil.isValidPositiveInteger(timerValue)) {
				if (SbcUtil.sbcPointWrite.isLoggable(Level.FINEST)) 
					SbcUtil.sbcPointWrite.log(Level.FINEST, String.format("Creating timer request with value:%s", timerValue));
				writePoint = new WriteTimer(Integer.parseInt(getMemoryAddress()), (int) timerValue);
			} else {
				if (SbcUtil.sbcPointWrite.isLoggable(Level.FINEST)) 
					SbcUtil.sbcPointWrite.log(Level.FINEST, String.format("Invalid timer input: %s", timerValue));
				writeFail("Invalid Input");
				setStatus(BStatus.ok);
				readOk(getReadValue());
			}
		} catch (Exception exp) {
			if (SbcUtil.sbcPointWrite.isLoggable(Level.FINER)) 
				SbcUtil.sbcPointWrite.log(Level.FINER, "Unable to create valid timer request.", exp);
		}
		return writePoint;
	}

	// Used only in log text. Any type other than WRITE_OUTPUT is labelled as a flag.
	private String getPointType(int type) {
		String output = "flag/flag volatile";
		if (type == SbcConstants.WRITE_OUTPUT) {
			output = "output";
		}
		return output;
	}

	// Scans the device's history logs. Each log's "associatedPoints" slot holds point names
	// separated by ';', for example "temp;valve" becomes ["temp", "valve"]. The first log that
	// lists this point's name sets the link. If no log lists it, linkedLogLocation is set to
	// BOrd.NULL, and the slot is added as hidden and read-only if it is missing.
	private void findAndLinkAssociatedLog() {
		BSbcDevice device = getBSbcIpDriverDevice();
		BSbcHDLogs deviceHistories = device.getHistories();
		BControlPoint sbcPoint = getParentPoint();
		BSbcHDLog[] sbcHDLogs = deviceHistories.getChildren(BSbcHDLog.class);
		for (BSbcHDLog sbcHDLog : sbcHDLogs) {
			String associatedPoints = sbcHDLog.get("associatedPoints").toString();
			if (associatedPoints != null) {
				String[] points = associatedPoints.split(";");
				if(linkAssociatedLog(points, device)) {
					return;
				}
			}
		}
		if (sbcPoint.get("linkedLogLocation") != null) {
			sbcPoint.set("linkedLogLocation", BOrd.NULL);
		} else {
			sbcPoint.add("linkedLogLocation", BOrd.NULL, Flags.HIDDEN | Flags.READONLY);
		}
	}

	// Matching uses exact, case-sensitive equality with the point's slot name, not its display
	// name. Example: station "S1", device display name "AHU", point "temp" gives "history:/S1/"
	// followed by SlotPath.escape("AHU.temp"). Returns true as soon as one name matches, which
	// stops the search in findAndLinkAssociatedLog.
	public boolean linkAssociatedLog(String[] points, BSbcDevice device) {
		BControlPoint sbcPoint = getParentPoint();
		final String SBC_HISTORY_LOCATION = "history:/";

		for (String point : points) {
			if (point.equals(sbcPoint.getName())) {
				String sbcHDPath = SBC_HISTORY_LOCATION + Sys.getStation().getStationName() + "/" +
						SlotPath.escape(device.getDisplayName(null) + "." + point);
				if(sbcPoint.get("linkedLogLocation") != null) {
					sbcPoint.set("linkedLogLocation", BOrd.make(sbcHDPath));
				} else {
					sbcPoint.add("linkedLogLocation", BOrd.make(sbcHDPath), Flags.HIDDEN | Flags.READONLY);
				}
				return true;
			}
		}
		return false;
	}

	// This method and the three below it test the runtime class of the parent point's current out
	// status value.
	public boolean isBoolean() {
		return  getParentPoint().getOutStatusValue() instanceof BStatusBoolean;
	}
	public boolean isNumeric() {
		return getParentPoint().getOutStatusValue() instanceof BStatusNumeric;
	}

	public boolean isString() {
		return getParentPoint().getOutStatusValue() instanceof BStatusString;
	}

	public boolean isEnum() {
		return getParentPoint().getOutStatusValue() instanceof BStatusEnum;
	}
}
