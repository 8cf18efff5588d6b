// Stand-in for the host framework: the local file system; "file:^a/b" is a/b under the station
// home folder, "file:/a/b" the absolute path /a/b.
package javax.baja.file;

import java.io.File;
import java.io.IOException;

import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

public final class BFileSystem extends BFileSpace
{
  public static final BFileSystem INSTANCE = new BFileSystem();

  private BFileSystem() { }

  /** The local file of a "file:" path ('\\' separates names as '/' does). */
  public File pathToLocalFile(FilePath path)
  {
    String p = path.toString().substring("file:".length()).replace('\\', '/');
    if (!p.startsWith("^"))
      return new File(p);
    return new File(Sys.getStation().getHome(), p.substring(1));
  }

  /** The file or folder at the path, or null when there is none. */
  BIFile get(FilePath path)
  {
    File f = pathToLocalFile(path);
    if (f.isDirectory())
      return new BDirectory(path, f);
    return f.isFile() ? new BDataFile(path, f) : null;
  }

  public BIFile makeFile(FilePath path) throws IOException
  {
    File f = pathToLocalFile(path);
    f.getParentFile().mkdirs();
    if (!f.isFile() && !f.createNewFile())
      throw new IOException("Cannot make file " + path);
    return new BDataFile(path, f);
  }

  public BDirectory makeDir(FilePath path) throws IOException
  {
    File f = pathToLocalFile(path);
    if (!f.isDirectory() && !f.mkdirs())
      throw new IOException("Cannot make folder " + path);
    return new BDirectory(path, f);
  }

  /**
   * Resolves the body of a "file:" ord ("^a/b" or "/a/b"); a missing file does not resolve.
   * Registered as the "file" scheme of BOrd.
   */
  public static BObject resolve(BObject base, String body)
  {
    BIFile f = INSTANCE.get(new FilePath("file:" + body));
    if (f == null)
      throw new UnresolvedException("file:" + body);
    return (BObject) f;
  }

  /**
   * Resolves the body of a "module:" ord ("//module/path") to the class-path resource "path", read
   * only. Registered as the "module" scheme of BOrd.
   */
  public static BObject resolveModule(BObject base, String body)
  {
    String resource = body.replaceFirst("^//[^/]*/", "");
    if (BFileSystem.class.getClassLoader().getResource(resource) == null)
      throw new UnresolvedException("module:" + body);
    return new BDataFile(new FilePath("module:" + body), resource);
  }
}
