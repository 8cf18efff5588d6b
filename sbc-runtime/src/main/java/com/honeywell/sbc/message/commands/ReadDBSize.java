package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.tridium.ndriver.io.TypedOutputStream;

public class ReadDBSize implements ISbcMessage {

    /**
     * baseAddress is written as 16 bits and blockType as 8 bits.
     */
    private int baseAddress;
    private int blockType;

    public ReadDBSize(int baseAddress, int blockType) {
        this.baseAddress = baseAddress;
        this.blockType = blockType;
    }

    /**
     * Payload is 5 bytes: opcode, zero rCount, block type, DB address.
     */
    @Override
    public byte[] getPayload() {
        TypedOutputStream tos = new TypedOutputStream();

        /* READ DB SIZE */
        tos.writeUnsigned8(0x9C);

        /* rCount */
        tos.writeUnsigned8(0);

        /*Block Type*/
        tos.writeUnsigned8(blockType);

        /* DB address */
        tos.writeUnsigned16(baseAddress);

        return tos.toByteArray();
    }

    @Override
    public void appendPayload(byte[] data) {
    }
}
