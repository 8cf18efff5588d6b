// Stand-in for the host framework: a table whose rows are counted and read by index.
package javax.baja.collection;

public interface BIRandomAccessTable<T> extends BITable<T>
{
  int size();

  T get(int index);
}
