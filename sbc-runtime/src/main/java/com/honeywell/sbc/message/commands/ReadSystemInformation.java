package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.tridium.ndriver.io.TypedOutputStream;

public class ReadSystemInformation  implements ISbcMessage {

	private int command;

	/**
	 * readCommand becomes the whole payload, a single opcode byte with no count or address.
	 */
	public ReadSystemInformation(int readCommand) {
		command = readCommand;
	}

	@Override
	public byte[] getPayload() {
		TypedOutputStream tos = new TypedOutputStream();
		tos.writeUnsigned8(command);
		return tos.toByteArray();
	}

	@Override
	public void appendPayload(byte[] data) {

	}

}
