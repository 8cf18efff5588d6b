package com.honeywell.sbc.message;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import com.honeywell.sbc.message.commands.ReadRegister;

class SbcRequestMessageTest
{
  @Test
  void readRegisterFrameHoldsLengthSequenceStationPayloadAndCrc() throws Exception
  {
    SbcRequestMessage request = new SbcRequestMessage(5, 0x1234);
    request.appendPayload(new ReadRegister(0x0102).getPayload());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    request.toOutputStream(out);

    // length 16, version 1, reserved, sequence 0x1234, reserved, station 5, 06 00 0102, CRC-16
    // (CCITT 0x1021, init 0) of the 14 bytes before it = 0x079C
    byte[] expected = { 0, 0, 0, 16, 1, 0, 0x12, 0x34, 0, 5, 6, 0, 1, 2, 0x07, (byte) 0x9C };
    assertArrayEquals(expected, out.toByteArray());
  }
}
