// Stand-in for the host framework: a file or folder of a file space (the station home folder or a
// module's resources).
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;

public interface BIFile extends BINavNode
{
  InputStream getInputStream() throws IOException;

  /** Writes the file anew. */
  OutputStream getOutputStream() throws IOException;

  FilePath getFilePath();

  /** The name with its extension, such as "_Global.sy5". */
  String getFileName();

  /** The text after the last '.', such as "sy5"; "" when there is none. */
  String getExtension();

  boolean isDirectory();

  /** The size in bytes. */
  long getSize();

  /** Deletes the file, a folder with all it holds. */
  void delete() throws IOException;

  BOrd getAbsoluteOrd();

  /** The ord of the file within its file space, such as "file:^resources/a.xml". */
  BOrd getOrdInSpace();

}
