// Stand-in for the host framework: the path of a file as the text of its ord, such as
// "file:^offline/pointdata" (under the station home) or "module://sbc/resources/images/db.png".
package javax.baja.file;

public final class FilePath
{
  private final String path;

  public FilePath(String path) { this.path = path; }

  /** The path of a child of this folder. */
  public FilePath merge(String name) { return new FilePath(path.endsWith("^") || path.endsWith("/") ? path + name : path + "/" + name); }

  /** The last name of the path. */
  String getName() { return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('^')) + 1); }

  public boolean equals(Object o) { return o instanceof FilePath && ((FilePath) o).path.equals(path); }

  public int hashCode() { return path.hashCode(); }

  /** The ord text of the path. */
  public String toString() { return path; }
}
