// Stand-in for the host framework: reads a bog document written by ValueDocEncoder; the "bog:"
// ord scheme, which gives the same in-memory tree for a file until the file is written again.
package javax.baja.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipInputStream;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFile;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ValueDocDecoder
{
  static final String ZIP_ENTRY = "file.xml";

  /** Decoded trees by file, with the state of the file they were read from. */
  private static final Map<String, Object[]> TREES = new ConcurrentHashMap<>();

  private ValueDocDecoder() { }

  /** Decodes the value of a document, zipped or not. */
  private static BValue decodeDocument(InputStream in) throws Exception
  {
    byte[] bytes = in.readAllBytes();
    InputStream text = new ByteArrayInputStream(bytes);
    if (bytes.length > 1 && bytes[0] == 'P' && bytes[1] == 'K')
    {
      ZipInputStream zip = new ZipInputStream(text);
      zip.getNextEntry();
      text = zip;
    }
    Element values = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(text).getDocumentElement();
    return decode(first(values));
  }

  /** The "bog:" scheme: the root value of the bog file that the ord resolved before it. */
  public static BObject resolve(BObject base, String body) throws Exception
  {
    if (!(base instanceof BIFile))
      throw new UnresolvedException("bog: needs a file, not " + base);
    BIFile file = (BIFile) base;
    String state = (file instanceof BDataFile ? ((BDataFile) file).getWriteCount() : 0) + ":" + file.getSize();
    Object[] kept = TREES.get(file.getFilePath().toString());
    if (kept != null && kept[0].equals(state))
      return (BObject) kept[1];
    BValue root;
    try (InputStream in = file.getInputStream())
    {
      root = decodeDocument(in);
    }
    TREES.put(file.getFilePath().toString(), new Object[] { state, root });
    return root;
  }

  private static BValue decode(Element e) throws Exception
  {
    BObject v = Sys.getType(e.getAttribute("type")).getInstance();
    if (v instanceof BSimple)
      return (BValue) ((BSimple) v).decodeFromString(e.getAttribute("value"));
    decodeSlots((BComplex) v, e);
    return (BValue) v;
  }

  /** Sets the frozen properties of the complex and adds its dynamic ones. */
  private static void decodeSlots(BComplex c, Element e) throws Exception
  {
    for (Element k = first(e); k != null; k = next(k))
    {
      Property p = c.getProperty(k.getAttribute("name"));
      if (p == null || p.isDynamic())
        ((BComponent) c).add(k.getAttribute("name"), decode(k), Integer.parseInt(k.getAttribute("flags")));
      else if (c.get(p) instanceof BComplex && c.get(p).getType().toString().equals(k.getAttribute("type")))
        decodeSlots((BComplex) c.get(p), k);
      else
        c.set(p, decode(k));
    }
  }

  private static Element first(Element e) { return elem(e.getFirstChild()); }

  private static Element next(Element e) { return elem(e.getNextSibling()); }

  private static Element elem(Node n)
  {
    while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
      n = n.getNextSibling();
    return (Element) n;
  }
}
