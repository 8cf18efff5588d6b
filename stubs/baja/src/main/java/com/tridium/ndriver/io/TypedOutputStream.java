// Stand-in for the host framework: a growing byte buffer with big-endian writes of typed values.
package com.tridium.ndriver.io;

import java.io.ByteArrayOutputStream;

public class TypedOutputStream extends ByteArrayOutputStream
{
  public void writeUnsigned8(int v)
  {
    write(v & 0xFF);
  }

  public void writeUnsigned16(int v)
  {
    write((v >>> 8) & 0xFF);
    write(v & 0xFF);
  }

  public void writeUnsigned32(long v)
  {
    write((int) (v >>> 24) & 0xFF);
    write((int) (v >>> 16) & 0xFF);
    write((int) (v >>> 8) & 0xFF);
    write((int) v & 0xFF);
  }

  /** The IEEE 754 bits of v, big-endian. */
  public void writeFloat(float v)
  {
    writeUnsigned32(Float.floatToIntBits(v) & 0xFFFFFFFFL);
  }

  /** The raw bytes, without a length. */
  public void writeByteArray(byte[] b)
  {
    write(b, 0, b.length);
  }
}
