// Stand-in for the host framework: walks the rows of a table, one at a time.
package javax.baja.collection;

public interface TableCursor<T> extends AutoCloseable
{
  /** Moves to the next row; false when there is none. */
  boolean next();

  /** The current row. */
  T get();

  @Override
  void close();
}
