/*
 * Packs several already encoded sub-requests, each preceded by its length minus one, behind a
 * multimedia opcode and an overall count byte.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class Multimedia implements ISbcMessage {

	private List<byte[]> subRequestList;

	public Multimedia(List<byte[]> subRequestList) {
		// Copies the list, so later additions or removals by the caller do not change the payload;
		// the byte arrays themselves are shared.
		this.subRequestList = new ArrayList<>(subRequestList);
	}

	@Override
	public byte[] getPayload() {

		TypedOutputStream tos = new TypedOutputStream();

		try {
			byte[] completeSubReqPayload = prepareMultiMediaSubRequestPayload();
			int wCount = completeSubReqPayload.length - 1;
			tos.writeUnsigned8(SbcConstants.MULTIMEDIA_COMMAND);
			tos.writeUnsigned8(wCount);
			tos.write(completeSubReqPayload);
		} catch (IOException ioe) {
			SbcUtil.log_driver.log(Level.SEVERE, "IO Error while creating Multimedia message payload", ioe);
		} catch (Exception e) {
			SbcUtil.log_driver.log(Level.SEVERE, "Error while creating Multimedia message payload", e);
		}
		// Failures are only logged, so the caller may receive a partial or empty array instead of
		// an exception.
		return tos.toByteArray();

	}

	private byte[] prepareMultiMediaSubRequestPayload() {

		TypedOutputStream completeSubRequestPayload = new TypedOutputStream();

		for (byte[] payLoad : subRequestList) {
			// Each entry's count is its length minus one; for example, a 4-byte sub-request gets
			// 3.
			int wCountOfSubRequest = payLoad.length - 1;
			completeSubRequestPayload.writeUnsigned8(wCountOfSubRequest);
			completeSubRequestPayload.writeByteArray(payLoad);
		}
		return completeSubRequestPayload.toByteArray();
	}

	@Override
	public void appendPayload(byte[] data) {
	}

}
