/*
 * Implements a Workbench field editor for a string value, shown as a text drop-down whose list
 * holds two station-type labels read from the lexicon. Loading puts the value's string form into
 * the drop-down text, and saving returns that text, trimmed, as a BString. Changing the value
 * marks the editor modified, and the drop-down's action event is forwarded to the editor's
 * actionPerformed.
 */
package com.honeywell.sbc.fe;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType

/*
* Field editor offering a drop-down of the station types
*/

public class BSbcStationTypeFE
  extends BWbFieldEditor
{
  public Type getType() {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BSbcStationTypeFE.class);

  private Lexicon lex = getLexicon();
  private BTextDropDown config;
  private BGridPane    bgridpane;

  public BSbcStationTypeFE()
  {
	  config = new BTextDropDown(false);
	  
	  BList list = config.getList();

	  list.addItem(configTypes[0]);
	  list.addItem(configTypes[1]);
	  bgridpane = new BGridPane(1);
	  bgridpane.add("type", config);

	  linkTo("lk1",config, BTextDropDown.valueModified, setModified);
	  linkTo("lk2",config, BTextDropDown.actionPerformed, actionPerformed);

	  setContent(bgridpane);
  }
  @Override
  protected void doLoadValue(BObject value, Context context)
    throws Exception
  {    
	  config.setText(value.toString());
  }

  @Override
  protected BObject doSaveValue(final BObject value, final Context cx) throws Exception
  {    
	  // Trimmed so that leading or trailing spaces typed into the drop-down are not saved.
	  return (BString.make(config.getText().trim()));
  }
  /**
   * Field initializers run before the constructor body, so this array is filled before the
   * constructor reads it. It must stay declared after lex, which it uses.
   */
  private String configTypes[] = new String[] {
		  lex.getText("head.station.type"),
		  lex.getText("sub.station.type")};
}
