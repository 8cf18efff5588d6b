// Stand-in for the host framework: a widget of a workbench view, a component that holds its child
// widgets and an enabled state; its links fire while it exists, as the workbench runs its views.
package javax.baja.ui;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWidget extends BComponent
{
  public static final Type TYPE = Sys.loadType(BWidget.class);

  private boolean enabled = true;

  public Type getType() { return TYPE; }

  public BWidget[] getChildWidgets() { return getChildren(BWidget.class); }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** The outermost widget that holds this one: the window it is shown in. */
  public BWidget getShell()
  {
    BWidget w = this;
    while (w.getParent() instanceof BWidget)
      w = (BWidget) w.getParent();
    return w;
  }

  /** Links the source's slot to this widget's action, without a link name. */
  public void linkTo(BComplex source, Slot sourceSlot, Slot targetSlot) { linkTo(null, source, sourceSlot, targetSlot); }

  /** A widget runs while it exists: the workbench, not a station, runs views. */
  public boolean isRunning() { return true; }
}
