/*
 * Encodes a web server telegram that sends the text in data, numbering each payload with its own
 * counter.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.util.SbcConstants;
import com.tridium.ndriver.io.TypedOutputStream;

public class WebTelegramRequest {

    private TypedOutputStream tos;
    private String data;
    private int writeSeqNum = -1;

    public WebTelegramRequest(String data) {

        this.data = data;
    }

    public byte[] getPayload() {

        tos = new TypedOutputStream();

        byte[] byteArray = data.getBytes();

        // Sending the Tx Opcode and Length
        tos.writeUnsigned8(SbcConstants.WEB_SERVER_TELEGRAM);
        // The length byte is the data byte count plus one; for example, 10 bytes of text gives 11.
        // getBytes uses the platform default charset.
        tos.writeUnsigned8(byteArray.length+1);
        // Tx Opcode
        tos.writeUnsigned8(SbcConstants.REQUEST_END);
        // Tx Sequence Number
        tos.writeUnsigned8(++writeSeqNum);
        // Sending Data
        tos.writeByteArray(byteArray);

        return tos.toByteArray();

    }
}
