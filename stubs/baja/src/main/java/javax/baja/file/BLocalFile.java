// Stand-in for the host framework: a file or folder under the station home, what a "file:^path" ord resolves to.
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalFile extends BObject implements BIFile
{
  public static final Type TYPE = Sys.loadType(BLocalFile.class);

  @Override
  public Type getType() { return TYPE; }

  private final File home;
  private final String path;

  /** The file at path (separated by '/', relative to the home folder). */
  public BLocalFile(File home, String path)
  {
    this.home = home;
    this.path = path;
  }

  public File getLocalFile() { return path.isEmpty() ? home : new File(home, path); }

  @Override
  public InputStream getInputStream() throws IOException { return new FileInputStream(getLocalFile()); }

  @Override
  public String getNavName() { return getLocalFile().getName(); }

  @Override
  public BINavNode getNavParent()
  {
    int i = path.lastIndexOf('/');
    return path.isEmpty() ? null : new BLocalFile(home, i < 0 ? "" : path.substring(0, i));
  }

  /** The files of a folder, by name; none for a file. */
  @Override
  public BINavNode[] getNavChildren()
  {
    String[] names = getLocalFile().list();
    if (names == null)
      return new BINavNode[0];
    Arrays.sort(names);
    BINavNode[] kids = new BINavNode[names.length];
    for (int i = 0; i < names.length; i++)
      kids[i] = getNavChild(names[i]);
    return kids;
  }

  @Override
  public BINavNode getNavChild(String name)
  {
    BLocalFile f = new BLocalFile(home, path.isEmpty() ? name : path + "/" + name);
    return f.getLocalFile().exists() ? f : null;
  }

  @Override
  public BOrd getNavOrd() { return BOrd.make("file:^" + path); }

  @Override
  public String toString() { return getNavOrd().toString(); }
}
