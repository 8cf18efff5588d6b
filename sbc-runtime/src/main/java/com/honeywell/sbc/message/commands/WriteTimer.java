package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.IOException;
import java.util.logging.Level;

/**
 * Timer write: command 15, length 5, 16-bit address, then the value as 32 bits.
 */
public class WriteTimer implements ISbcMessage {

	private int baseAddress;

	private int data;

	public WriteTimer(int baseAddress, int data) {
		this.baseAddress = baseAddress;
		this.data = data;
	}

	/**
	 * returns the payload with command identifier, packet length,memory address and
	 * data.
	 */
	@Override
	public byte[] getPayload() {
		try (TypedOutputStream tos = new TypedOutputStream()) {
			// command identifier
			tos.writeUnsigned8(SbcConstants.WRITE_TIMER_COMMAND);
			// packet length
			tos.writeUnsigned8(SbcConstants.WRITE_TIMER_W_COUNT);
			tos.writeUnsigned16(baseAddress);
			// The value is already an int, so no truncation or float format applies, unlike the
			// register writes.
			tos.writeUnsigned32(data);
			return tos.toByteArray();
		} catch (IOException ioe) {
			if (SbcUtil.log_driver.isLoggable(Level.FINER)) {
				SbcUtil.log_driver.log(Level.FINER, "Unexpected error while preparing payload of Write Timer.", ioe);
			}
		}
		// Zero-length payload if writing fails; logged only at FINER.
		return new byte[0];

	}

	/**
	 * Stores a copy of the received payload.
	 *
	 * @param payLoad the received packet in byte format.
	 */
	@Override
	public void appendPayload(byte[] payLoad) {
		this.payload = payLoad.clone();
		if (SbcUtil.log_driver.isLoggable(Level.FINEST)) {
			SbcUtil.log_driver.log(Level.FINEST, "Pay Load of the request:" + payload);
		}

	}

	private byte[] payload;

}
