// Stand-in for the host framework: the bytes of one received frame.
package com.tridium.ndriver.comm;

import java.io.InputStream;

public class LinkMessage
{
  private final byte[] buf;
  private int len;

  /** A message whose buffer holds at most maxLen bytes. */
  public LinkMessage(int maxLen)
  {
    buf = new byte[maxLen];
  }

  /** Stores the first len bytes of data (the comm does this with each datagram). */
  void load(byte[] data, int len)
  {
    this.len = Math.min(len, buf.length);
    System.arraycopy(data, 0, buf, 0, this.len);
  }

  /**
   * Reads the frame from in into the buffer; returns true when it holds a whole frame. The comm
   * has already stored the datagram's bytes, so a subclass may accept them without reading.
   */
  public boolean receive(InputStream in) throws Exception
  {
    len = in.readNBytes(buf, 0, buf.length);
    return len > 0;
  }

  /** A copy of the bytes received. */
  public byte[] getByteArray()
  {
    byte[] b = new byte[len];
    System.arraycopy(buf, 0, b, 0, len);
    return b;
  }
}
