package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.tridium.ndriver.io.TypedOutputStream;

public class ReadPcdTypeFwVersion implements ISbcMessage {

	@Override
	public byte[] getPayload() {
		TypedOutputStream tos = new TypedOutputStream();

		// READ TYPE/FIRMWARE VERSION
		tos.writeUnsigned8(SbcConstants.READ_SYS_INF_COMMAND);

		// e 0x03: PCD1.ds
		// e 0x04: PCD1.ds2
		// e 0x05: PCD2 and PCD3
		// e 0x06: PCD7
		tos.writeUnsigned8(0x00);
		// Payload is always three bytes; both bytes after the opcode are fixed values.
		tos.writeUnsigned8(SbcConstants.READ_SYS_INF_NUMBER);

		return tos.toByteArray();
	}

	@Override
	public void appendPayload(byte[] data) {
	}

}
