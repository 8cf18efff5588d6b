// Stand-in for the host framework: a one-line text field; type() is the user typing, which fires
// keyEvent and textModified.
package javax.baja.ui;

import javax.baja.sys.Topic;

public class BTextField extends BWidget
{
  public static final Topic keyEvent = newTopic(0, null);
  public static final Topic textModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  private String text;
  private boolean editable = true;

  public BTextField(String text) { this(text, 20); }

  /** A field about visibleColumns characters wide. */
  public BTextField(String text, int visibleColumns) { this.text = text; }

  public String getText() { return text; }

  public void setText(String text) { this.text = text; }

  public void setEditable(boolean editable) { this.editable = editable; }

  /** The user replaces the text by typing; a field that is not editable or enabled keeps its text. */
  public void type(String text)
  {
    if (!editable || !isEnabled())
      return;
    this.text = text;
    fire(keyEvent, null);
    fire(textModified, null);
  }
}
