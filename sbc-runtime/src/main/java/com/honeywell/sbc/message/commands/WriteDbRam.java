/*
 * Builds the request payload for writing one value into a DB RAM element. getPayload writes, in
 * order, the command byte, the WRITE_DATA_BLOCK_W_COUNT byte, the 16-bit base address, the 16-bit
 * element index and then the value in the encoding picked by the format code. The double
 * constructor serves the IEEE float and integer formats, and the byte-array constructor carries
 * pre-encoded MFFP bytes.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.enums.BSbcRegisterTypeEnum;
import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.IOException;
import java.util.logging.Level;

public class WriteDbRam implements ISbcMessage {

	private final int baseAddress;

	private double data;

	private byte[] conData;

	private int dbElement;

	private int dataFormat;

	/**
	 * Constructor for Writing a numeric to DbRam.
	 *
	 * @param memoryaddress
	 * @param data
	 * @param formatSelected
	 * @param dbRamElementSelected
	 */
	public WriteDbRam(int memoryaddress, double data, int formatSelected, String dbRamElementSelected) {
		this.baseAddress = memoryaddress;
		this.data = data;
		this.dataFormat = formatSelected;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric element string,
		// so a bad selection fails at construction rather than in getPayload.
		this.dbElement = Integer.parseInt(dbRamElementSelected);

	}

	/**
	 * Constructor for Writing a String to DbRam.
	 *
	 * @param memoryAddress
	 * @param data
	 * @param formatSelected
	 * @param dbRamElementSelected
	 */
	public WriteDbRam(int memoryAddress, byte[] data, int formatSelected, String dbRamElementSelected) {
		this.baseAddress = memoryAddress;
		// The array is copied, so later changes to the caller's buffer do not alter what is sent;
		// data stays 0.0 on this path.
		this.conData = data.clone();
		this.dataFormat = formatSelected;
		this.dbElement = Integer.parseInt(dbRamElementSelected);

	}

	@Override
	public byte[] getPayload() {
		try (TypedOutputStream tos = new TypedOutputStream()) {
			// command identifier
			tos.writeUnsigned8(SbcConstants.WRITE_DATA_BLOCK_COMMAND);
			// packet length
			tos.writeUnsigned8(SbcConstants.WRITE_DATA_BLOCK_W_COUNT);
			tos.writeUnsigned16(baseAddress);
			tos.writeUnsigned16(dbElement);
			// The MFFP branch writes conData as given, and only the byte-array constructor sets
			// it; every format code other than the two float ones falls to the integer branch.
			switch (dataFormat) {
			case BSbcRegisterTypeEnum.MFFP_FLOAT:
				tos.write(conData);
				break;
			case BSbcRegisterTypeEnum.IEEE_FLOAT:
				tos.writeFloat((float) data);
				break;
			default:
				// The cast truncates toward zero, so 12.7 is sent as 12.
				tos.writeUnsigned32((int) data);
				break;

			}
			return tos.toByteArray();
		} catch (IOException ioe) {
			if (SbcUtil.log_driver.isLoggable(Level.FINER)) {
				SbcUtil.log_driver.log(Level.FINER, "Unexpected error while preparing payload of Write Db Ram.", ioe);
			}
		}
		// Reached only after an IOException, so callers get a zero-length array instead of an
		// exception.
		return new byte[0];
	}

	@Override
	public void appendPayload(byte[] payLoad) {
		this.payload = payLoad.clone();
		if (SbcUtil.log_driver.isLoggable(Level.FINEST)) {
			SbcUtil.log_driver.log(Level.FINEST, "Pay Load of the request:" + payload);
		}

	}

	private byte[] payload;
}
