/*
 * Encodes a four-byte read whose opcode the caller chooses: opcode, fixed count byte, 16-bit
 * address. One class therefore serves every read command that shares this layout.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.tridium.ndriver.io.TypedOutputStream;

public class ReadSingleByteCommand implements ISbcMessage {
	
	private int commandVal;
	
	// Read Byte
	private int baseAddress;
	
	/**
	 * The arguments come address first, though the payload writes the opcode first.
	 */
	public ReadSingleByteCommand(int baseAddress, int commandVal) {
		this.baseAddress=baseAddress;
		this.commandVal = commandVal;
	}

	@Override
	public byte[] getPayload() {
		TypedOutputStream tos = new TypedOutputStream();

		// READ command
		tos.writeUnsigned8(commandVal);

		// rCount (must be zero)
		tos.writeUnsigned8(SbcConstants.READ_COUNT);
		
		// address value of byte
		tos.writeUnsigned16(baseAddress);

		return tos.toByteArray();
	}

	@Override
	public void appendPayload(byte[] data) {
	}
}
