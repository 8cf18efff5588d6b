// Stand-in for the host framework: a "slot:/a/b" path of names, and the escaping of names.
package javax.baja.naming;

import java.nio.charset.StandardCharsets;

public final class SlotPath
{
  private final String scheme;
  private final String body;

  public SlotPath(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
  }

  public String encodeToString() { return scheme + ":" + body; }

  public String toString() { return encodeToString(); }

  /** Escapes each character that is not a letter, digit or '_' (or a digit in first place) as $xx. */
  public static String escape(String s)
  {
    if (s == null)
      return null;
    StringBuilder b = new StringBuilder();
    byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
    for (int i = 0; i < bytes.length; i++)
    {
      int c = bytes[i] & 0xFF;
      boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || (c >= '0' && c <= '9' && i > 0);
      if (ok)
        b.append((char) c);
      else
        b.append('$').append(String.format("%02x", c));
    }
    return b.toString();
  }

  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0)
      return s;
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '$' && i + 2 < s.length())
      {
        out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      }
      else
        out.write((byte) c);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }
}
