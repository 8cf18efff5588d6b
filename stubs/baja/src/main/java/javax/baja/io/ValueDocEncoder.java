// Stand-in for the host framework: writes a value tree as a bog document, plain XML of slot
// names, types, flags and values, zipped when asked (read back by ValueDocDecoder).
package javax.baja.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.sys.BComplex;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

public class ValueDocEncoder
{
  private final OutputStream out;
  private boolean zipped;

  public ValueDocEncoder(OutputStream out) { this.out = out; }

  public void setZipped(boolean zipped) { this.zipped = zipped; }

  /** Writes the whole document of the value. */
  public void encodeDocument(BValue value) throws IOException
  {
    // The document has a "values" root with "slot" children carrying name, type, flags and value
    // attributes. This is not the framework's bog XML, whose root is bajaObjectGraph with p
    // elements, so files written here match only this stub's ValueDocDecoder.
    XElem root = new XElem("values");
    root.addContent(encode("", value, 0, false));
    ByteArrayOutputStream text = new ByteArrayOutputStream();
    XWriter w = new XWriter(text);
    w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    root.write(w);
    w.flush();
    if (zipped)
    {
      ZipOutputStream zip = new ZipOutputStream(out);
      zip.putNextEntry(new ZipEntry(ValueDocDecoder.ZIP_ENTRY));
      text.writeTo(zip);
      zip.finish();
    }
    else
      text.writeTo(out);
  }

  private static XElem encode(String name, BValue v, int flags, boolean dynamic) throws IOException
  {
    XElem e = new XElem("slot").addAttr("name", name).addAttr("type", v.getType().toString());
    if (dynamic)
      e.addAttr("flags", Integer.toString(flags));
    if (v instanceof BSimple)
      return e.addAttr("value", ((BSimple) v).encodeToString());
    BComplex c = (BComplex) v;
    for (Property p : c.getProperties())
      e.addContent(encode(p.getName(), c.get(p), c.getFlags(p), p.isDynamic()));
    return e;
  }

  public void flush() throws IOException { out.flush(); }

  public void close() throws IOException { out.close(); }
}
