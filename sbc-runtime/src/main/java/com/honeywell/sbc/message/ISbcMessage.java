/*
 * Contract for protocol commands: produce the request payload bytes and accept extra data.
 */
package com.honeywell.sbc.message;

public interface ISbcMessage {

 byte[] getPayload();
 void appendPayload(byte[] data); 
}
