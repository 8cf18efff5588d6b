// Stand-in for the host framework: a growable byte buffer written and read in big-endian order.
package javax.baja.nre.util;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public class ByteBuffer
{
  private byte[] bytes;
  private int length;
  private int pos;

  public ByteBuffer() { this(new byte[32], 0); }

  /** A buffer holding the bytes, to be read from the first. */
  public ByteBuffer(byte[] b) { this(b, b.length); }

  private ByteBuffer(byte[] b, int length)
  {
    this.bytes = b;
    this.length = length;
  }

  private void writeInt(int v)
  {
    if (length + 4 > bytes.length)
      bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, length + 4));
    for (int i = 0; i < 4; i++)
      bytes[length++] = (byte) (v >>> (24 - 8 * i));
  }

  public void writeFloat(float v) { writeInt(Float.floatToIntBits(v)); }

  public int readInt() throws IOException
  {
    if (pos + 4 > length)
      throw new EOFException();
    int v = 0;
    for (int i = 0; i < 4; i++)
      v = (v << 8) | (bytes[pos++] & 0xff);
    return v;
  }

  public float readFloat() throws IOException { return Float.intBitsToFloat(readInt()); }

  /** The backing array, which may be longer than the bytes written. */
  public byte[] getBytes() { return bytes; }
}
