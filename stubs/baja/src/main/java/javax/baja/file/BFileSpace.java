// Stand-in for the host framework: a space of files in which files and folders are made.
package javax.baja.file;

import java.io.IOException;

public abstract class BFileSpace
{
  /** Makes an empty file (and its missing folders) and returns it. */
  public abstract BIFile makeFile(FilePath path) throws IOException;

  /** Makes a folder (and its missing parents) and returns it. */
  public abstract BDirectory makeDir(FilePath path) throws IOException;
}
