/*
 * Encodes a timer read as four bytes: opcode, fixed count byte and 16-bit timer address, and
 * closes its stream afterwards.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.IOException;
import java.util.logging.Level;

public class ReadTimer implements ISbcMessage {
  
  private final int baseAddress;

  public ReadTimer(int baseAddress) {
    this.baseAddress = baseAddress;
  }

  @Override
  public byte[] getPayload() {
    TypedOutputStream tos = null;
    try {
      tos = new TypedOutputStream();
      // READ TIMER
      tos.writeUnsigned8(SbcConstants.READ_TIMER_COMMAND);
      // rCount (must be zero)
      tos.writeUnsigned8(SbcConstants.READ_COUNT);
      // timer address
      tos.writeUnsigned16(baseAddress);
      // The array is taken before the finally block runs, so closing the stream cannot change the
      // returned bytes.
      return tos.toByteArray();
    } finally {
      try {
        if (tos != null)
          tos.close();
      } catch (IOException e) {
        // A close failure is only logged at FINER and never reaches the caller as an exception.
        if (SbcUtil.log_driver.isLoggable(Level.FINER))
          SbcUtil.log_driver.log(Level.FINER, "Unexpected error while forming payload.", e);
      }
    }
  }

  @Override
  public void appendPayload(byte[] data) {
  }
}
