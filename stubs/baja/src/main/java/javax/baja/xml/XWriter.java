// Stand-in for the host framework: a UTF-8 writer of XML text.
package javax.baja.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class XWriter extends OutputStreamWriter
{
  public XWriter(OutputStream out) { super(out, StandardCharsets.UTF_8); }

  /** The text with the characters that XML reserves written as entities. */
  static String escape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (char c : s.toCharArray())
    {
      switch (c)
      {
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '&': b.append("&amp;"); break;
        case '"': b.append("&quot;"); break;
        case '\n': b.append("&#10;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }
}
