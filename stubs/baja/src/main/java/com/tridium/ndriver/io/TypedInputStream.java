// Stand-in for the host framework: reads typed values from a byte array.
package com.tridium.ndriver.io;

import java.io.ByteArrayInputStream;

public class TypedInputStream extends ByteArrayInputStream
{
  public TypedInputStream(byte[] buf)
  {
    super(buf);
  }

  /** The bytes not read yet. */
  public byte[] readByteArray()
  {
    return readAllBytes();
  }
}
