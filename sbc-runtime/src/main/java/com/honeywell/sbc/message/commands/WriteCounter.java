/*
 * Encodes a counter write as eight bytes: opcode, fixed count, 16-bit counter address and the
 * 32-bit value.
 */
package com.honeywell.sbc.message.commands;

import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.util.SbcConstants;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.io.TypedOutputStream;

import java.io.IOException;
import java.util.Arrays;
import java.util.logging.Level;

public class WriteCounter implements ISbcMessage {

    private final int baseAddress;
    private final int data;
    private byte[] payload;

    public WriteCounter(int baseAddress, int data) {
        this.baseAddress=baseAddress;
        this.data=data;
    }


    @Override
    public byte[] getPayload() {
        // Try-with-resources closes the stream after toByteArray runs. If that close throws
        // IOException, the catch logs it and the method returns an empty array instead of the
        // built bytes.
        try(TypedOutputStream tos = new TypedOutputStream()) {
            
            // WRITE COUNTER
            tos.writeUnsigned8(SbcConstants.WRITE_COUNTER_COMMAND);
            
            // rCount
            tos.writeUnsigned8(SbcConstants.WRITE_COUNTER_W_COUNT);
            
            // address value of counter
            tos.writeUnsigned16(baseAddress);
            
            // Counter value
            tos.writeUnsigned32(data);
            
            return tos.toByteArray();

        } catch (IOException e){
            SbcUtil.log_driver.log(Level.SEVERE,"Unable to close Typed Output Stream",e);
        }
        return new byte[0];
    }

    @Override
    public void appendPayload(byte[] data) {
        // Keeps its own copy, so later changes to the caller's array do not affect it, and dumps
        // the bytes only when FINEST logging is on.
        payload = data.clone();
        if(SbcUtil.log_driver.isLoggable(Level.FINEST))
            SbcUtil.log_driver.log(Level.FINEST,"Pay Load of the request:"+Arrays.toString(payload));
    }
}
