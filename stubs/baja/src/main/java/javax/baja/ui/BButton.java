// Stand-in for the host framework: a push button; press() is the user's click, which fires
// actionPerformed while the button is enabled.
package javax.baja.ui;

import javax.baja.sys.Topic;

public class BButton extends BWidget
{
  public static final Topic actionPerformed = newTopic(0, null);

  private String text;

  public BButton(String text) { this.text = text; }

  public String getText() { return text; }

  public void press()
  {
    if (isEnabled())
      fire(actionPerformed, null);
  }
}
