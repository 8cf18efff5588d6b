// Stand-in for the host framework: helpers on tables.
package javax.baja.collection;

import java.util.ArrayList;
import java.util.List;

public final class Tables
{
  private Tables() { }

  /** Reads every row of the table into a table held in memory. */
  public static <T> BIRandomAccessTable<T> slurp(BITable<T> table)
  {
    List<T> rows = new ArrayList<>();
    try (TableCursor<T> c = table.cursor())
    {
      while (c.next())
        rows.add(c.get());
    }
    return new BListTable<>(rows);
  }
}
