// Stand-in for the host framework: a table over a fixed list of rows (query results, slurped tables).
package javax.baja.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BListTable<T> extends BObject implements BIRandomAccessTable<T>
{
  public static final Type TYPE = Sys.loadType(BListTable.class);

  @Override
  public Type getType() { return TYPE; }

  private final List<T> rows;

  /** Holds a copy of the given rows, in their order. */
  public BListTable(Collection<? extends T> rows) { this.rows = new ArrayList<>(rows); }

  @Override
  public int size() { return rows.size(); }

  @Override
  public T get(int index) { return rows.get(index); }

  @Override
  public TableCursor<T> cursor()
  {
    return new TableCursor<T>()
    {
      private int index = -1;

      @Override
      public boolean next()
      {
        if (index < rows.size()) index++;
        return index < rows.size();
      }

      @Override
      public T get()
      {
        if (index < 0 || index >= rows.size()) throw new NoSuchElementException("cursor is not on a row");
        return rows.get(index);
      }

      @Override
      public void close() { index = rows.size(); }
    };
  }

  @Override
  public String toString() { return rows.toString(); }
}
