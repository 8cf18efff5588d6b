// Stand-in for the host framework: a folder of the local file system.
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.baja.nav.BINavNode;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDirectory extends BAbstractFile
{
  public static final Type TYPE = Sys.loadType(BDirectory.class);

  BDirectory(FilePath path, File local) { super(path, local); }

  public Type getType() { return TYPE; }

  public boolean isDirectory() { return true; }

  /** The files and folders in this folder, sorted by name. */
  public BIFile[] listFiles()
  {
    String[] names = local.list();
    if (names == null)
      return new BIFile[0];
    Arrays.sort(names);
    return Arrays.stream(names).map(n -> BFileSystem.INSTANCE.get(path.merge(n))).toArray(BIFile[]::new);
  }

  public BINavNode[] getNavChildren() { return listFiles(); }

  /** The file or folder of that name in this folder, or null. */
  public BINavNode getNavChild(String name) { return BFileSystem.INSTANCE.get(path.merge(name)); }

  public InputStream getInputStream() throws IOException { throw new IOException(path + " is a folder"); }

  public OutputStream getOutputStream() throws IOException { throw new IOException(path + " is a folder"); }
}
