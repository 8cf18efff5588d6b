/*
 * Encodes a text read as six bytes: opcode, number of characters, 16-bit text address and the
 * 16-bit position of the first character.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.tridium.ndriver.io.TypedOutputStream;

/**
 * read text part of packet.
 */
public class ReadText implements ISbcMessage {

    private int baseAddress;
    private int charCount;
    private int position;

    /**
     * The constructor order is address, count, position, while the payload writes the count before
     * the address, so matching fields by argument position gives the wrong layout.
     */
    public ReadText(int baseAddress, int charCount, int position) {
        this.baseAddress = baseAddress;
        this.charCount = charCount;
        this.position = position;
    }

    @Override
    public byte[] getPayload() {
        TypedOutputStream tos = new TypedOutputStream();
        // READ TEXT
        tos.writeUnsigned8(SbcConstants.READ_TEXT);
        // charCount: number of characters
        tos.writeUnsigned8(charCount);
        // text address
        tos.writeUnsigned16(baseAddress);
        // first character position
        tos.writeUnsigned16(position);
        
        return tos.toByteArray();
    }

    @Override
    public void appendPayload(byte[] data) {
    }
}
