/*
 * Builds the payload for writing one value to a register: the command byte, the
 * WRITE_REGISTER_W_COUNT byte, the 16-bit base address and the value encoded by format code. The
 * layout is that of the DB RAM write without the element index.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.enums.BSbcRegisterTypeEnum;
import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.IOException;
import java.util.logging.Level;

public class WriteRegister implements ISbcMessage {

	private int baseAddress;

	private int dataFormat;

	private double data;

	private byte[] conData;

	public WriteRegister(int baseAddress, double data, int formatSelected) {
		this.baseAddress = baseAddress;
		this.dataFormat = formatSelected;
		this.data = data;
	}

	public WriteRegister(int baseAddress, byte[] data, int formatSelected) {
		this.baseAddress = baseAddress;
		this.dataFormat = formatSelected;
		// The caller's array is copied; this constructor is the one to use with the MFFP format,
		// since only it sets conData.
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
			// The format codes come from BSbcRegisterTypeEnum, and any unknown code is sent as an
			// integer.
			switch (dataFormat) {
			case BSbcRegisterTypeEnum.MFFP_FLOAT:
				tos.write(conData);
				break;
			case BSbcRegisterTypeEnum.IEEE_FLOAT:
				tos.writeFloat((float) data);
				break;
			default:
				// The double is truncated toward zero, so -3.9 becomes -3.
				tos.writeUnsigned32((int) data);
				break;

			}
			return tos.toByteArray();
		} catch (IOException ioe) {
			if (SbcUtil.log_driver.isLoggable(Level.FINER)) {
				SbcUtil.log_driver.log(Level.FINER, "Unexpected error while preparing payload of Write Register.", ioe);
			}
		}
		// Only reached when the stream throws IOException, and then the payload is empty.
		return new byte[0];

	}

	/**
	 * Stores a copy of the received payload.
	 *
	 * @param payLoad the received packet in byte format.
	 */
	@Override
	public void appendPayload(byte[] payLoad) {
		// A copy is kept so the caller may reuse its buffer.
		this.payload = payLoad.clone();
		if (SbcUtil.log_driver.isLoggable(Level.FINEST)) {
			SbcUtil.log_driver.log(Level.FINEST, "Pay Load of the request:" + payload);
		}

	}

	private byte[] payload;

}
