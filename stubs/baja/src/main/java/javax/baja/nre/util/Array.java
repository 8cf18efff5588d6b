// Stand-in for the host framework: a growable list that gives back a typed array.
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.List;

public class Array<T>
{
  private final Class<T> componentType;
  private final List<T> items = new ArrayList<>();

  public Array(Class<T> componentType) { this.componentType = componentType; }

  public void add(T item) { items.add(item); }

  public int size() { return items.size(); }

  /** The items, in order, as an array of the component type. */
  @SuppressWarnings("unchecked")
  public T[] trim() { return items.toArray((T[]) java.lang.reflect.Array.newInstance(componentType, items.size())); }
}
