// Stand-in for the host framework: an XML element with attributes (in order) and child elements.
package javax.baja.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XElem
{
  private final String name;
  private final Map<String, String> attrs = new LinkedHashMap<>();
  private final List<XElem> content = new ArrayList<>();

  public XElem(String name) { this.name = name; }

  public XElem addAttr(String name, String value)
  {
    attrs.put(name, value);
    return this;
  }

  public XElem addContent(XElem child)
  {
    content.add(child);
    return this;
  }

  /** Writes the element and its children. */
  public void write(XWriter out) throws IOException
  {
    out.write('<');
    out.write(name);
    for (Map.Entry<String, String> a : attrs.entrySet())
      out.write(" " + a.getKey() + "=\"" + XWriter.escape(a.getValue()) + "\"");
    if (content.isEmpty())
    {
      out.write("/>\n");
      return;
    }
    out.write(">\n");
    for (XElem c : content)
      c.write(out);
    out.write("</" + name + ">\n");
  }
}
