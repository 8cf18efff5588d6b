package com.honeywell.sbc.message;

import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.comm.BSbcUdpCommConfig;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.io.TypedInputStream;

import java.util.Arrays;

public class SbcResponseMessage extends NMessage {

	/**
	 * response payload.
	 */
	private byte[] responsePayload = null;

	/**
	 * seq number.
	 */
	private int seqNo = -1;

	/**
	 * Sbc UDP network.
	 */
	private BSbcNetwork sbcNetwork = null;

	/**
	 * Called from Factory callback could use to parse the elements from the
	 * RESPONSE.
	 *
	 * @param tis
	 *            The typed input stream contains the response elements.
	 * @param commConfig
	 *            Config Object to get the reference of UDP pool
	 */
	public SbcResponseMessage(TypedInputStream tis, BSbcUdpCommConfig commConfig) {

		/*
		 * extract the trimmed response payload.
		 */
		responsePayload = SbcUtil.trim(tis.readByteArray());
		sbcNetwork = commConfig.getNetwork();

	}

	/**
	 * get Trimmed response message.
	 *
	 * @return byte array
	 */
	public byte[] getResponsePayload() {
		// Returns a copy so callers cannot change the stored payload.
		return responsePayload.clone();
	}

	@Override
	public boolean isResponse() {
		// Reports a response only when the network's tag map does not contain this sequence
		// number.
		return !sbcNetwork.getTags().containsKey(getTag());
	}

	@Override
	public String toTraceString() {
		return "SbcPacketTraceMessage";
	}

	public void setTag(byte[] trimmedRespMsg) {
		byte[] respMsg = trimmedRespMsg.clone();
		// Payloads shorter than 8 bytes leave seqNo at -1. Bytes 6-7 are read as the sequence
		// number.
		if (respMsg.length >= 8) {
			byte[] seqBytes = Arrays.copyOfRange(trimmedRespMsg, 6, 8);
			seqNo = SbcUtil.byteArrayToInt(seqBytes);
		}
	}

	@Override
	public Object getTag() {
		return seqNo;
	}

	@Override
	public int validateResponse(NMessage msg) throws Exception {
		// Returns 2 whatever msg is passed.
		return 2;
	}

}
