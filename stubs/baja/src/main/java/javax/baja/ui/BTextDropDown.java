// Stand-in for the host framework: a text field with a drop-down list of texts; select() is the
// user picking an entry of the list, which fires valueModified and actionPerformed.
package javax.baja.ui;

import javax.baja.sys.Topic;
import javax.baja.ui.list.BList;

public class BTextDropDown extends BWidget
{
  public static final Topic valueModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  private final BList list = new BList();
  private String text = "";

  /** A drop-down whose text is one of its list's (not editable) or any text. */
  public BTextDropDown(boolean editable) { }

  public BList getList() { return list; }

  public String getText() { return text; }

  public void setText(String text) { this.text = text; }

  public void select(int index)
  {
    if (!isEnabled())
      return;
    text = String.valueOf(list.getItems()[index]);
    fire(valueModified, null);
    fire(actionPerformed, null);
  }
}
