package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.tridium.ndriver.io.TypedOutputStream;

/**
 * Text write: command 37, character count, 16-bit address, 16-bit position, then the text bytes.
 */
public class WriteText implements ISbcMessage {

	private int charCount;

	private int baseAddress;

	private int position;

	private byte[] data;

	public WriteText(int charCount, int baseAddress, int position, byte[] data) {
		super();
		this.charCount = charCount;
		this.baseAddress = baseAddress;
		this.position = position;
		// Copied so the caller can reuse its array without changing the payload.
		this.data = data.clone();
	}

	/**
	 * This method returns byte array payload.
	 */
	@Override
	public byte[] getPayload() {
		TypedOutputStream tos = new TypedOutputStream();
		// command identifier
		tos.writeUnsigned8(SbcConstants.WRITE_TEXT);
		tos.writeUnsigned8(charCount);
		tos.writeUnsigned16(baseAddress);
		tos.writeUnsigned16(position);
		tos.writeByteArray(data);

		return tos.toByteArray();
	}

	/**
	 * Not used for this command.
	 *
	 * @param payload the received packet in byte format.
	 */
	@Override
	public void appendPayload(byte[] payload) {
		// Do Nothing

	}

}
