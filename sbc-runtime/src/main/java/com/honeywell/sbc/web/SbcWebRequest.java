/*
 * Tunnels HTTP text to an SBC device inside web telegram messages over the network's UDP comm,
 * then reads the reply back in pieces and extracts its body. A request is sent with
 * sendWebRequest, and getResponseString then polls the device until it reports the end of the
 * data, joining each piece's bytes into one string. getDataArrayFromResponse takes that string,
 * skips the headers up to the first blank line, and de-chunks the body when a chunked
 * Transfer-Encoding header comes before that line. authenticateHttpConnection uses the same
 * send-then-read order for a form login.
 */
package com.honeywell.sbc.web;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.message.SbcRequestMessage;
import com.honeywell.sbc.message.SbcResponseMessage;
import com.honeywell.sbc.message.commands.WebTelegramRequest;
import com.honeywell.sbc.message.commands.WebTelegramRequestData;
import com.honeywell.sbc.util.SbcConstants;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.comm.NComm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;

public class SbcWebRequest {

	/**
	 * Response timeout set on every request message, both for the send and for each poll.
	 */
	private static final int TIME_OUT = 1000;

	/**
	 * Offset in the response payload of the byte that says whether data is ready, still coming or
	 * finished.
	 */
	private static final int DATA_STATUS_INDEX = 10;

	/**
	 * Pause in milliseconds, through Thread.sleep, before polling again when the device is busy or
	 * not ready.
	 */
	private static final int SLEEP = 1000;

	/**
	 * Offsets that bound each piece of data: it starts at this index, and the last
	 * EXCLUDE_LAST_BYTES bytes are left out.
	 */
	private static final int DATA_START_INDEX = 12;

	private static final int EXCLUDE_LAST_BYTES = 2;

	public static final String TRANSFER_ENCODING_CHUNKED = "Transfer-Encoding: chunked";

	/**
	 * Each call takes a fresh sequence number from the driver network. The reply to this send is
	 * not read here, so getResponseString must follow to collect it.
	 */
	public void sendWebRequest(final String data, final BSbcDevice sbcDevice) throws Exception {
		final int nextSeqNo = sbcDevice.getSbcIpDriverNetwork().getSequenceNumber();

		SbcRequestMessage writeRequest = new SbcRequestMessage(sbcDevice.getStationId(), nextSeqNo);
		WebTelegramRequest writeData = new WebTelegramRequest(data);
		writeRequest.appendPayload(writeData.getPayload());
		writeRequest.setAddress(sbcDevice.getIpAddress());
		writeRequest.setResponseTimeOut(TIME_OUT);

		final BSbcNetwork sbcNetwork = sbcDevice.getSbcNetwork();
		NComm comm = (NComm) sbcNetwork.getUdpConfig().getComm();
		comm.sendRequest(writeRequest);
	}

	public String getResponseString(final BSbcDevice sbcDevice) throws Exception {
		ArrayList<Byte> bytes = new ArrayList<>();
		final int nextSeqNo = sbcDevice.getSbcIpDriverNetwork().getSequenceNumber();

		SbcRequestMessage writeRequest = new SbcRequestMessage(sbcDevice.getStationId(), nextSeqNo);
		WebTelegramRequestData requestData = new WebTelegramRequestData();
		writeRequest.setAddress(sbcDevice.getIpAddress());
		int dataStatus;
		// Polls until the status byte equals DATA_END. With a 20-byte payload, bytes 12 to 17 (six
		// bytes) are added to the result.
		do {
			writeRequest.appendPayload(requestData.getPayload());
			writeRequest.setResponseTimeOut(TIME_OUT);
			final BSbcNetwork sbcNetwork = (BSbcNetwork) sbcDevice.getNetwork();
			NComm comm = sbcNetwork.getUdpConfig().comm();
			SbcResponseMessage msg = (SbcResponseMessage) comm.sendRequest(writeRequest);
			byte[] trimmedRespMsg = msg.getResponsePayload();
			if (trimmedRespMsg == null || trimmedRespMsg.length <= DATA_STATUS_INDEX) {
				throw new IllegalStateException("Web telegram response payload too short");
			}
			dataStatus = trimmedRespMsg[DATA_STATUS_INDEX];
			if (dataStatus == SbcConstants.SERVER_BUSY || dataStatus == SbcConstants.NOT_READY) {
				// No data available yet: step the read sequence back and retry after a pause
				int seqNum = requestData.getReadSeqNum();
				seqNum -= 1;
				requestData.setReadSeqNum(seqNum);
				Thread.sleep(SLEEP);
			} else {

				if (trimmedRespMsg.length - EXCLUDE_LAST_BYTES < DATA_START_INDEX) {
					throw new IllegalStateException("Web telegram response payload too short");
				}

				byte[] rangeCopied = Arrays.copyOfRange(trimmedRespMsg, DATA_START_INDEX,
						trimmedRespMsg.length - EXCLUDE_LAST_BYTES);

				for (int i = 0; i < rangeCopied.length; i++) {
					bytes.add(rangeCopied[i]);
				}
			}
		} while (dataStatus != SbcConstants.DATA_END);

		// The collected bytes are decoded with the platform default charset.
		byte[] byteBuffer = new byte[bytes.size()];
		for (int i = 0; i < bytes.size(); i++) {
			byteBuffer[i] = bytes.get(i);
		}
		return new String(byteBuffer);
	}

	public String[] getDataArrayFromResponse(final String response) {
		final String[] lines = response.split("\n");
		final boolean isChunkedData = getIsChunkedData(lines);
		// Returns the line after the first blank line, or -1 when no line is blank.
		final int index = getDataIndex(lines);
		final String[] trimmedArray = Arrays.copyOfRange(lines, index, lines.length);
		return getDataOnEncodingType(trimmedArray, isChunkedData);
	}

	/**
	 * Decodes a chunked body split on "\n". Each size line is hex, plus 2 for its CRLF. Each data
	 * line counts its bytes plus 1 for the removed "\n". For example, the size line "5" gives 7,
	 * and the data line "hello\r" counts 6 + 1 = 7, so the chunk closes with "hello" appended
	 * trimmed. When the count overshoots the size, that line is dropped.
	 */
	private String[] getDataOnEncodingType(final String[] lines, final boolean isChunkedData) {

		SbcUtil.log_driver.log(Level.FINEST, "Chunked data: " + isChunkedData);
		if (isChunkedData) {
			boolean inChunk = false;
			int length = 0;
			StringBuilder builder = new StringBuilder();
			int lineLength = 0;
			int totalLength = 0;
			for (String data : lines) {
				if (!inChunk) {
					length = Integer.parseInt(data.trim(), 16);
					length = length + 2;
					inChunk = true;
				} else {
					lineLength = data.getBytes().length + 1;
					totalLength = totalLength + lineLength;
					if (totalLength < length) {
						builder.append(data);
						builder.append("\n");
					} else if (totalLength == length) {
						builder.append(data.trim());
						inChunk = false;
						totalLength = 0;
						length = 0;
					}
				}
			}
			return builder.toString().split("\n");
		} else {
			return lines;
		}
	}

	/**
	 * Looks only at header lines: a blank trimmed line ends the scan with false.
	 */
	private boolean getIsChunkedData(final String[] lines) {

		for (int i = 0; i < lines.length; i++) {
			final String data = lines[i].trim();
			if ("".equals(data)) {
				return false;
			} else {
				if (data.startsWith(TRANSFER_ENCODING_CHUNKED)) {
					return true;
				}
			}

		}

		return false;
	}

	private int getDataIndex(final String[] lines) {
		int index = -1;
		for (int i = 0; i < lines.length; i++) {
			final String data = lines[i];
			if ("".equals(data.trim())) {
				index = i + 1;
				break;
			}
		}
		return index;
	}

	/**
	 * Skips the login when the password is null or empty. Content-Length counts characters, so a
	 * six-character password gives 10. The login reply is read to finish the exchange, but its
	 * content is not checked.
	 */
	public void authenticateHttpConnection(final BSbcDevice sbcDevice) throws Exception {
		String pwd = SbcUtil.getPassword(sbcDevice.getHttpPassword());
		if ((null != pwd) && !"".equals(pwd)) {
			StringBuilder data = new StringBuilder();

			data.append("POST /login.cgi HTTP/1.1");
			data.append("\r\n");
			data.append("Host: localhost");
			data.append("\r\n");
			data.append("Content-Length: ");
			data.append("pwd=".length() + pwd.length());
			data.append("\r\n");
			data.append("User-Agent: Saia.Net/2.1");
			data.append("\r\n");
			data.append("Content-Type: application/x-www-form-urlencoded");
			data.append("\r\n");
			data.append("\r\n");
			data.append("pwd=");
			data.append(pwd);
			sendWebRequest(data.toString(), sbcDevice);
			getResponseString(sbcDevice);
		} else {
			SbcUtil.log_driver.log(Level.INFO, "HTTP authentication not required");
		}
	}
}
