/*
 * Encodes a single register read as four bytes: opcode, fixed count byte and the 16-bit register
 * address.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.tridium.ndriver.io.TypedOutputStream;

public class ReadRegister implements ISbcMessage {
	
	// Register address
	private int baseAddress;
	
	public ReadRegister(int baseAddress) {
		this.baseAddress=baseAddress;
	}

	@Override
	public byte[] getPayload() {
		// A fresh stream on each call keeps the payload independent of earlier calls.
		TypedOutputStream tos = new TypedOutputStream();

		// READ SIMPLE REGISTER
		tos.writeUnsigned8(SbcConstants.READ_REGISTER);

		// rCount (must be zero)
		tos.writeUnsigned8(SbcConstants.READ_COUNT);
		
		// address value of register
		tos.writeUnsigned16(baseAddress);

		return tos.toByteArray();
	}

	@Override
	public void appendPayload(byte[] data) {
	}
}
