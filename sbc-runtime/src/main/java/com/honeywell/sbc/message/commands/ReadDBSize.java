/*
 * Encodes a request for the size of a data block: opcode, fixed count byte, block type byte and
 * 16-bit block address, five bytes in all.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.tridium.ndriver.io.TypedOutputStream;

public class ReadDBSize implements ISbcMessage {

    private int baseAddress;
    private int blockType;

    public ReadDBSize(int baseAddress, int blockType) {
        this.baseAddress = baseAddress;
        this.blockType = blockType;
    }

    /**
     * Builds a new stream on each call, so the same object always yields the same bytes for its
     * stored address and block type.
     */
    @Override
    public byte[] getPayload() {
        TypedOutputStream tos = new TypedOutputStream();

        /* READ DB SIZE */
        tos.writeUnsigned8(SbcConstants.READ_DATA_BLOCK_SIZE_COMMAND);

        /* rCount */
        tos.writeUnsigned8(SbcConstants.READ_COUNT);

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
