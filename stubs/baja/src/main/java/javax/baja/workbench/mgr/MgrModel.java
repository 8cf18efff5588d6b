// Stand-in for the host framework: the table model of a manager view: its columns (made when first
// asked) and its rows, the children of the view's component that the model includes.
package javax.baja.workbench.mgr;

import java.util.Arrays;

import javax.baja.sys.BComponent;

public abstract class MgrModel
{
  private final BAbstractManager manager;
  private MgrColumn[] columns;

  protected MgrModel(BAbstractManager manager) { this.manager = manager; }

  protected abstract MgrColumn[] makeColumns();

  public synchronized MgrColumn[] getColumns()
  {
    if (columns == null)
      columns = makeColumns();
    return columns;
  }

  /** Whether a child of the view's component is a row of the table. */
  protected boolean includes(BComponent child) { return true; }

  public BComponent[] getRows()
  {
    BComponent current = manager.getCurrentValue();
    if (current == null)
      return new BComponent[0];
    return Arrays.stream(current.getChildComponents()).filter(this::includes).toArray(BComponent[]::new);
  }
}
