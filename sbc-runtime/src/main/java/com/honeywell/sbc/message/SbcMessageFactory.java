package com.honeywell.sbc.message;

import com.honeywell.sbc.comm.BSbcUdpCommConfig;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.io.TypedInputStream;

public class SbcMessageFactory implements IMessageFactory {

	/**
	 * Sbc Udp Network Config instance.
	 */
	private BSbcUdpCommConfig udpCommConfig;

	/**
	 * Public Constructor
	 *
	 * @param udpCommConfig
	 *            BSbcUdpCommConfig instance.
	 */
	public SbcMessageFactory(BSbcUdpCommConfig udpCommConfig) {
		this.udpCommConfig = udpCommConfig;
	}

	/**
	 * Every datagram becomes a SbcResponseMessage; no other message type is produced here.
	 */
	@Override
	public NMessage makeMessage(LinkMessage lm) throws Exception {
		/*
		 * Convert the inputStream type to Typed Input Stream across the method.
		 * as its provides abstraction
		 */
		byte[] resp = lm.getByteArray();
		TypedInputStream tis = new TypedInputStream(resp);
		SbcResponseMessage respMsg = new SbcResponseMessage(tis, udpCommConfig);
		byte[] trimmedRespMsg = respMsg.getResponsePayload();
		// Set the tag before returning, because isResponse looks this sequence number up in the
		// network's tag map.
		respMsg.setTag(trimmedRespMsg);
		return respMsg;
	}

}
