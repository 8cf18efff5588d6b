// Stand-in for the host framework: a file of a module, "module://<module>/<path>", read from the
// class-path resource <path> that the module's jar holds.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BModuleFile extends BObject implements BIFile
{
  public static final Type TYPE = Sys.loadType(BModuleFile.class);

  private final String module;
  private final String path;

  private BModuleFile(String module, String path)
  {
    this.module = module;
    this.path = path;
  }

  /** The file of an ord body "//<module>/<path>"; unresolved when the class path lacks it. */
  public static BModuleFile make(String body)
  {
    String s = body.startsWith("//") ? body.substring(2) : body;
    int i = s.indexOf('/');
    if (i < 0 || BModuleFile.class.getClassLoader().getResource(s.substring(i + 1)) == null)
      throw new UnresolvedException("module:" + body);
    return new BModuleFile(s.substring(0, i), s.substring(i + 1));
  }

  public InputStream getInputStream() throws IOException
  {
    InputStream in = BModuleFile.class.getClassLoader().getResourceAsStream(path);
    if (in == null)
      throw new IOException("not found: " + getNavOrd());
    return in;
  }

  public Type getType() { return TYPE; }

  public String getNavName() { return path.substring(path.lastIndexOf('/') + 1); }

  public BINavNode getNavParent() { return null; }

  public BINavNode[] getNavChildren() { return new BINavNode[0]; }

  public BINavNode getNavChild(String name) { return null; }

  public BOrd getNavOrd() { return BOrd.make("module://" + module + "/" + path); }

  public String toString() { return getNavOrd().toString(); }
}
