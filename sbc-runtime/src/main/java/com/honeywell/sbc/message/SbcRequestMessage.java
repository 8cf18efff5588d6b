package com.honeywell.sbc.message;

import com.honeywell.sbc.util.CyclicRedundancyCheck;
import com.tridium.ndriver.comm.NMessage;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.InputStream;
import java.io.OutputStream;

public class SbcRequestMessage extends NMessage implements ISbcMessage {

	/**
	 * Fixed bytes.
	 */
	private static final int FIXED_BYTES = 12;

	/**
	 * byte array representation of payload.
	 */
	private byte[] payload;

	/**
	 * station id.
	 */
	private int stationId = -1;

	/**
	 * used for maintaining the sequence number.
	 */
	private int seqNo = -1;

	/**
	 * Constructor.
	 * @param stnId station id.
	 * @param seqNo sequence number.
	 */
	public SbcRequestMessage(int stnId, int seqNo) {
		// seqNo is written as 16 bits and stnId as 8 bits in the header.
		stationId = stnId;
		this.seqNo = seqNo;
	}

	/**
	 * Frame: length(4), version, reserved, sequence(2), reserved, station, payload, CRC(2).
	 * FIXED_BYTES 12 counts every field except the payload, so a 5-byte payload gives length 17.
	 * appendPayload must run first; payload is null until then.
	 */
	@Override
	public boolean toOutputStream(OutputStream out) throws Exception {

		/*
		 * Abstract type called TypedOutputStream.
		 */
		TypedOutputStream tos = new TypedOutputStream();

		/*
		 * now payload.
		 */
		int length = FIXED_BYTES + payload.length;

		/*
		 * write in to stream.
		 */
		tos.writeUnsigned32(length);

		/* protocol version */
		tos.writeUnsigned8(1);

		/* Reserved. */
		tos.writeUnsigned8(0);

		/* sequence number. */
		tos.writeUnsigned16(seqNo);

		/* reserved bytes. */
		tos.writeUnsigned8(0);

		/* station ID. */
		tos.writeUnsigned8(stationId);

		/* writes payload. */
		tos.write(payload);

		/*
		 * CRC for Data Packets is calculated over the complete header, i.e. the
		 * Length field is included in the the CRC calculation.
		 */
		tos.writeUnsigned16(CyclicRedundancyCheck.Crc16(tos.toByteArray()));

		tos.writeTo(out);

		/* return false as we always have expecting response. */
		return false;

	}

	@Override
	public void fromInputStream(InputStream in) throws Exception {
		super.fromInputStream(in);
	}

	@Override
	public byte[] getPayload() {
		// Always empty; the bytes to send are kept privately and written only by toOutputStream.
		return new byte[0];
	}

	@Override
	public void appendPayload(byte[] data) {
		/* cloned the byte array */
		payload = data.clone();
	}

	@Override
	public String toTraceString() {
		return "SbcPacketTraceMessage";
	}

	/**
	 * Bytes 6-7 of this header hold the sequence number, the same offset SbcResponseMessage reads
	 * its tag from.
	 */
	@Override
	public Object getTag() {
		return seqNo;
	}

}
