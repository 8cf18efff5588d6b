/*
 * Encodes the status read, whose payload is a single opcode byte with no parameters.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.tridium.ndriver.io.TypedOutputStream;

public class ReadPcdStatus implements ISbcMessage {   
  
  /**
   * The class holds no other fields, so the one shared instance returned by getInstance serves all
   * callers.
   */
  private static ReadPcdStatus readPcdStatus=new ReadPcdStatus();
  
  public static ReadPcdStatus getInstance() {
    return readPcdStatus;
  }

  @Override
  public byte[] getPayload() {
    TypedOutputStream tos = new TypedOutputStream();
    // READ STATUS BYTE
    tos.writeUnsigned8(SbcConstants.READ_PCD_STATUS);
    return tos.toByteArray();
  }

  @Override
  public void appendPayload(byte[] data) {
  }

}
