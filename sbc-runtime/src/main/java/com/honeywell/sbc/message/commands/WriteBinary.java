/*
 * Encodes a single binary value write as six bytes: caller-chosen opcode, fixed count, 16-bit
 * address, fixed reserved byte and the value byte.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.tridium.ndriver.io.TypedOutputStream;

public class WriteBinary implements ISbcMessage {
	
	// write flag value
	private int data;
	
	// command Value
	private int commandVal;

	// write flag address
	private int baseAddress;

	/**
	 * The argument order is address, value, opcode, while the payload writes the opcode first and
	 * the value last.
	 */
	public WriteBinary(int baseAddress, int data, int commandVal) {
		this.baseAddress = baseAddress;
		this.data = data;
		this.commandVal = commandVal;
	}

	@Override
	public byte[] getPayload() {
		TypedOutputStream tos = new TypedOutputStream();

		// WRITE
		tos.writeUnsigned8(commandVal);

		// rCount
		tos.writeUnsigned8(SbcConstants.WRITE_BINARY_W_COUNT);

		// address value of flag
		tos.writeUnsigned16(baseAddress);

		// Reserved Byte
		tos.writeUnsigned8(SbcConstants.WRITE_BINARY_FIO_COUNT);

		// Flag value
		tos.writeUnsigned8(data);

		return tos.toByteArray();
	}

	@Override
	public void appendPayload(byte[] data) {
	}
	
	

}
