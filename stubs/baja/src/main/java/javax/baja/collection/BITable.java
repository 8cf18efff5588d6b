// Stand-in for the host framework: a table of rows read through a cursor.
package javax.baja.collection;

import javax.baja.sys.BIObject;

public interface BITable<T> extends BIObject
{
  /** A new cursor positioned before the first row. */
  TableCursor<T> cursor();
}
