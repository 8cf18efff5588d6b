// Stand-in for the host framework: a file of the local file system, or a module resource (read
// only).
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataFile extends BAbstractFile
{
  public static final Type TYPE = Sys.loadType(BDataFile.class);

  private static final Map<FilePath, Long> WRITES = new ConcurrentHashMap<>();

  /** The class-path resource of a module file, null for a local file. */
  private final String resource;

  BDataFile(FilePath path, File local)
  {
    super(path, local);
    resource = null;
  }

  BDataFile(FilePath path, String resource)
  {
    super(path, null);
    this.resource = resource;
  }

  public Type getType() { return TYPE; }

  public boolean isDirectory() { return false; }

  public InputStream getInputStream() throws IOException
  {
    if (local != null)
      return new FileInputStream(local);
    InputStream in = BDataFile.class.getClassLoader().getResourceAsStream(resource);
    if (in == null)
      throw new FileNotFoundException(path.toString());
    return in;
  }

  public OutputStream getOutputStream() throws IOException
  {
    if (local == null)
      throw new IOException(path + " is read only");
    WRITES.merge(path, 1L, Long::sum);
    return new FileOutputStream(local);
  }

  /** How often the file was opened for writing, which tells readers that keep its content to read it again. */
  public long getWriteCount() { return WRITES.getOrDefault(path, 0L); }
}
