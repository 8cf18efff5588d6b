// Stand-in for the host framework: a list widget that holds its items in order.
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.BWidget;

public class BList extends BWidget
{
  private final List<Object> items = new ArrayList<>();

  public void addItem(Object item) { items.add(item); }

  public Object[] getItems() { return items.toArray(); }
}
