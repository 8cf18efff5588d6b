// Stand-in for the host framework: what files and folders of the local file system share.
package javax.baja.file;

import java.io.File;
import java.io.IOException;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;

abstract class BAbstractFile extends BObject implements BIFile
{
  final FilePath path;
  /** The local file, null for a module resource. */
  final File local;

  BAbstractFile(FilePath path, File local)
  {
    this.path = path;
    this.local = local;
  }

  public FilePath getFilePath() { return path; }

  public String getFileName() { return path.getName(); }

  public String getExtension()
  {
    String n = getFileName();
    return n.lastIndexOf('.') < 0 ? "" : n.substring(n.lastIndexOf('.') + 1);
  }

  public long getSize() { return local == null ? 0 : local.length(); }

  public void delete() throws IOException { delete(local); }

  private static void delete(File f) throws IOException
  {
    File[] kids = f.listFiles();
    if (kids != null)
      for (File k : kids)
        delete(k);
    if (f.exists() && !f.delete())
      throw new IOException("Cannot delete " + f);
  }

  public BOrd getAbsoluteOrd() { return BOrd.make(path.toString()); }

  public BOrd getOrdInSpace() { return getAbsoluteOrd(); }

  public BOrd getNavOrd() { return getAbsoluteOrd(); }

  public String getNavName() { return getFileName(); }

  public BINavNode[] getNavChildren() { return new BINavNode[0]; }

  public BINavNode getNavChild(String name) { return null; }

  public BFileSpace getFileSpace() { return BFileSystem.INSTANCE; }

  public boolean equals(Object o) { return o instanceof BAbstractFile && ((BAbstractFile) o).path.equals(path); }

  public int hashCode() { return path.hashCode(); }

  public String toString() { return path.toString(); }
}
