// Stand-in for the host framework: a pane that lays out its child widgets in rows of a number of
// columns, in the order they are added.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

public class BGridPane extends BWidget
{
  public BGridPane(int columnCount) { }
}
