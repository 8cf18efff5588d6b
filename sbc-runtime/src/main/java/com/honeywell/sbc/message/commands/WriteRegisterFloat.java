/*
 * Builds a register write payload with the same command byte, count byte and 16-bit base address
 * as WriteRegister. The difference is that its format codes are read from
 * BSbcRegisterFloatTypeEnum, and the value follows the address in the matching encoding.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.enums.BSbcRegisterFloatTypeEnum;
import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.IOException;
import java.util.logging.Level;

public class WriteRegisterFloat implements ISbcMessage {

	private int baseAddress;

	private int dataFormat;

	private double data;

	private byte[] conData;

	public WriteRegisterFloat(int baseAddress, double data, int formatSelected) {
		this.baseAddress = baseAddress;
		this.dataFormat = formatSelected;
		this.data = data;
	}

	public WriteRegisterFloat(int baseAddress, byte[] data, int formatSelected) {
		this.baseAddress = baseAddress;
		this.dataFormat = formatSelected;
		// Copies the caller's pre-encoded bytes; the double constructor leaves conData unset, so
		// it cannot serve the MFFP format.
		this.conData = data.clone();

	}

	/**
	 * returns the payload with command identifier, packet length,memory address and
	 * data.
	 */
	@Override
	public byte[] getPayload() {
		try (TypedOutputStream tos = new TypedOutputStream()) {
			// command identifier
			tos.writeUnsigned8(SbcConstants.WRITE_REGISTER_COMMAND);
			// packet length
			tos.writeUnsigned8(SbcConstants.WRITE_REGISTER_W_COUNT);
			tos.writeUnsigned16(baseAddress);
			// Any code other than the two float ones from BSbcRegisterFloatTypeEnum is written as
			// an integer.
			switch (dataFormat) {
			case BSbcRegisterFloatTypeEnum.MFFP_FLOAT:
				tos.write(conData);
				break;
			case BSbcRegisterFloatTypeEnum.IEEE_FLOAT:
				// Narrowing to float keeps about 7 significant digits, so 0.1 is sent as the
				// nearest float to it.
				tos.writeFloat((float) data);
				break;
			default:
				// Truncates toward zero, e.g. 5.99 is sent as 5.
				tos.writeUnsigned32((int) data);
				break;

			}
			return tos.toByteArray();
		} catch (IOException ioe) {
			if (SbcUtil.log_driver.isLoggable(Level.FINER)) {
				SbcUtil.log_driver.log(Level.FINER, "Unexpected error while preparing payload of Write Register Float.",
						ioe);
			}
		}
		// An IOException while writing leaves the caller with a zero-length array.
		return new byte[0];

	}

	/**
	 * Stores a copy of the received payload.
	 *
	 * @param payLoad the received packet in byte format.
	 */
	@Override
	public void appendPayload(byte[] payLoad) {
		// Stores a copy of the received bytes.
		this.payload = payLoad.clone();
		if (SbcUtil.log_driver.isLoggable(Level.FINEST)) {
			SbcUtil.log_driver.log(Level.FINEST, "Pay Load of the request:" + payload);
		}

	}

	private byte[] payload;

}
