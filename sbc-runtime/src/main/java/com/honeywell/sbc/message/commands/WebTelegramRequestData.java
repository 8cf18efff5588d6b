/*
 * Encodes the request that retrieves web server telegram data, with each call carrying the next
 * read sequence number.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.util.SbcConstants;
import com.tridium.ndriver.io.TypedOutputStream;

public class WebTelegramRequestData {

    private TypedOutputStream tos;
    private int readSeqNum = -1;


    public int getReadSeqNum() {
        return readSeqNum;
    }

    /**
     * Setting n makes the next payload carry n + 1, because getPayload increments before writing;
     * the default of -1 therefore gives 0 first.
     */
    public void setReadSeqNum(int readSeqNum) {
        this.readSeqNum = readSeqNum;
    }

    public byte[] getPayload() {

        tos = new TypedOutputStream();

        // Sending the Rx Opcode and Length
        tos.writeUnsigned8(SbcConstants.WEB_SERVER_TELEGRAM);
        tos.writeUnsigned8(SbcConstants.WCOUNT);
        // Rx Opcode
        tos.writeUnsigned8(SbcConstants.REQUEST_RETRIEVE_DATA);
        // Rx Sequence Number incremented by 1
        tos.writeUnsigned8(++readSeqNum);

        return tos.toByteArray();

    }
}
