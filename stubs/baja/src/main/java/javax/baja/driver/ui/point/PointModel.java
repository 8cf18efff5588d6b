// Stand-in for the host framework: the table model of a point manager; its rows are the control
// points and point folders.
package javax.baja.driver.ui.point;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrModel;

public abstract class PointModel extends MgrModel
{
  public PointModel(BPointManager manager) { super(manager); }

  protected boolean includes(BComponent child) { return child instanceof BControlPoint || child instanceof BPointFolder; }
}
