// Stand-in for the host framework: a manager view, a table of the children of the component it is
// opened on, with the columns of its model and the commands of its controller. Model and
// controller are made when first asked, after the subclass's fields are set.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;

public abstract class BAbstractManager extends BWidget
{
  private BComponent current;
  private MgrModel model;
  private MgrController controller;

  protected abstract MgrModel makeModel();

  protected abstract MgrController makeController();

  /** Opens the view on the component; the view subscribes it, as an open view does. */
  public void loadValue(BComponent value)
  {
    current = value;
    value.lease();
  }

  public BComponent getCurrentValue() { return current; }

  public synchronized MgrModel getModel()
  {
    if (model == null)
      model = makeModel();
    return model;
  }

  public synchronized MgrController getController()
  {
    if (controller == null)
      controller = makeController();
    return controller;
  }
}
