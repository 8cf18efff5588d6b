// Stand-in for the host framework: a driver message, sent to an address and matched to its reply
// by tag.
package com.tridium.ndriver.comm;

import java.io.InputStream;
import java.io.OutputStream;

import com.tridium.ndriver.datatypes.BIpAddress;

public abstract class NMessage
{
  /** Response timeout used when the sender sets none, in milliseconds. */
  public static final int DEFAULT_RESPONSE_TIMEOUT = 2000;

  private BIpAddress address;
  private int responseTimeOut = DEFAULT_RESPONSE_TIMEOUT;

  public BIpAddress getAddress() { return address; }

  /** Where the message is sent. */
  public void setAddress(BIpAddress address) { this.address = address; }

  public int getResponseTimeOut() { return responseTimeOut; }

  /** How long sendRequest waits for the reply, in milliseconds. */
  public void setResponseTimeOut(int millis) { responseTimeOut = millis; }

  /** The key that matches a reply to its request; messages without one return null. */
  public Object getTag() { return null; }

  /** True when this received message answers a waiting request (matched by tag). */
  public boolean isResponse() { return false; }

  /**
   * Writes the frame of this message to out. The result is the subclass's own; the stand-in comm
   * sends the frame either way.
   */
  public boolean toOutputStream(OutputStream out) throws Exception
  {
    throw new UnsupportedOperationException(getClass().getName() + " cannot be sent");
  }

  /** Reads the fields of this message from in; the base message has none. */
  public void fromInputStream(InputStream in) throws Exception
  {
  }

  /** A code the subclass gives for a reply to req; the stand-in comm does not use it. */
  public int validateResponse(NMessage req) throws Exception
  {
    return 0;
  }

  /** One line describing the message, for traces. */
  public String toTraceString()
  {
    return getClass().getSimpleName() + " tag=" + getTag();
  }

  public String toString() { return toTraceString(); }
}
