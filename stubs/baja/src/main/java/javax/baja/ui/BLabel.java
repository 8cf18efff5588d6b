// Stand-in for the host framework: a widget that shows a text.
package javax.baja.ui;

import javax.baja.gx.BInsets;

public class BLabel extends BWidget
{
  private String text;

  public BLabel(String text) { this.text = text; }

  public String getText() { return text; }

  public void setPadding(BInsets padding) { }
}
