package com.honeywell.sbc.comm;

import com.tridium.ndriver.comm.LinkMessage;

import java.io.InputStream;

/**
 * Class SbcLinkMessage extends LinkMessage.
 *
 */
public class SbcLinkMessage extends LinkMessage
{
  
  /**
   * Constructs a LinkMessage with an initial message buffer of maxLen.
   * 
   * @param maxLen maximum size of message buffer.
   */
  public SbcLinkMessage(int maxLen)
  {
    super(maxLen);
  }


  /**
   * Accepts incoming data without parsing the stream.
   * 
   * @param in InputStream object.
   * @return always true.
   * @exception Exception.
   */
  @Override
  public boolean receive(InputStream in) throws Exception
  {
    // Nothing is read from the stream, and every incoming frame is reported as received.
    return true;
  }
}
