/*
 * Encodes a data-block element read as six bytes: opcode, element count, 16-bit block address and
 * the 16-bit index of the first element.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.tridium.ndriver.io.TypedOutputStream;

public class ReadDbElement implements ISbcMessage {

  private int baseAddress;
  /**
   * The constructor always replaces the -1 default, and the constructor is the only way to set
   * this field.
   */
  private int dbRamStartElement = -1;
  private int rCount = 0;
  
    public ReadDbElement(int baseAddress, int rCount, int dbRamStartElement) {
        this.baseAddress = baseAddress;
        this.dbRamStartElement = dbRamStartElement;
        this.rCount = rCount;
    }

    /**
     * The arguments arrive as address, count, start, but the payload writes the count before the
     * address.
     */
    @Override
    public byte[] getPayload() {
        TypedOutputStream tos = new TypedOutputStream();

        /* READ DB ELEMENT */
        tos.writeUnsigned8(SbcConstants.READ_DATA_BLOCK_COMMAND);

        /* rCount */
        tos.writeUnsigned8(rCount);

        /* DB address */
        tos.writeUnsigned16(baseAddress);

        /* first element to read */
        tos.writeUnsigned16(dbRamStartElement);

        return tos.toByteArray();
    }

    @Override
    public void appendPayload(byte[] data) {
    }
}
