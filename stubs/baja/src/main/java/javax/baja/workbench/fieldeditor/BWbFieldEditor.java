// Stand-in for the host framework: an editor of one property value in the workbench's property
// sheet. The host loads the value (loadValue), the user edits the editor's widgets, which marks it
// modified, and the host saves it (saveValue), then sets the returned value on the component.
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;

public abstract class BWbFieldEditor extends BWidget
{
  /** Marks the editor modified (linked from its widgets' edit events). */
  public static final Action setModified = newAction(0, null);
  /** Passes a widget's actionPerformed (Enter, a pick) on to whatever is linked to the editor's. */
  public static final Action actionPerformed = newAction(0, null);

  private BWidget content;
  private BObject value;
  private boolean modified;

  public BWidget getContent() { return content; }

  public void setContent(BWidget content)
  {
    if (this.content != null)
      remove(this.content);
    this.content = content;
    add("content", content);
  }

  public void doSetModified() { modified = true; }

  public void doActionPerformed() { fire(actionPerformed, null); }

  public boolean isModified() { return modified; }

  /** Shows the value in the editor; the editor is then not modified. */
  public void loadValue(BObject value, Context cx) throws Exception
  {
    this.value = value;
    doLoadValue(value, cx);
    modified = false;
  }

  /** The value as the user edited it, from the value last loaded. */
  public BObject saveValue(Context cx) throws Exception
  {
    BObject saved = doSaveValue(value, cx);
    modified = false;
    return saved;
  }

  /** The editor's part when the host makes it read-only; declared for the editors that override it. */
  protected void doSetReadonly(boolean readonly) { setEnabled(!readonly); }

  protected abstract void doLoadValue(BObject value, Context cx) throws Exception;

  protected abstract BObject doSaveValue(BObject value, Context cx) throws Exception;
}
