/*
 * Edits a BSbcLinearConversion through two text fields, scale and offset, each shown beside a
 * label. Loading writes the value's scale and offset into the fields as encoded doubles. Typing in
 * either field marks the editor modified, and saving decodes both fields into a new conversion
 * through BSbcLinearConversion.make. The fields are built in the constructor, so they exist before
 * any load, save or read-only call reaches them.
 */
package com.honeywell.sbc.ui.point;

import com.honeywell.sbc.point.BSbcLinearConversion;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Simple two textbox to edit linear conversion
 *
 */
@NiagaraType(agent = @AgentOn(types = "sbc:SbcLinearConversion"))
public class BSbcLinearConversionFE
    extends BWbFieldEditor
{
  public BSbcLinearConversionFE()
  {
    createTextFieldEditors();
  }

  ////////////////////////////////////////////////////////////////
  // Wb
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcLinearConversionFE.class);
  
  ////////////////////////////////////////////////////////////////
  // Controls
  ////////////////////////////////////////////////////////////////
  
  private void createTextFieldEditors()
  {
    // scale text field
    scale = new BTextField("1", NUM_VISIBLE_COLUMNS);
    // Each keystroke marks the editor as modified, and pressing Enter fires the editor's own
    // actionPerformed.
    linkTo(scale, BTextField.textModified, setModified);
    linkTo(scale, BTextField.actionPerformed, actionPerformed);
    
    // offset text field
    offset = new BTextField("0", NUM_VISIBLE_COLUMNS);
    linkTo(offset, BTextField.textModified, setModified);
    linkTo(offset, BTextField.actionPerformed, actionPerformed);
    
    // create layout
    BGridPane grid = new BGridPane(NUM_COLUMNS);
    // With four grid columns, both label-and-field pairs sit in one row: Scale, its field, Offset,
    // its field.
    grid.add("a", new BLabel("Scale"));
    grid.add("b", scale);
    grid.add("c", new BLabel("Offset"));
    grid.add("d", offset);
    setContent(grid);
  }
  
  @Override
  protected void doSetReadonly(boolean readonly)
  {
    // Both fields follow the same read-only state.
    scale.setEditable(!readonly);
    offset.setEditable(!readonly);
  }
  
  @Override
  protected void doLoadValue(BObject value, Context cx)
  {
    // Any value other than a BSbcLinearConversion fails this cast with a ClassCastException.
    BSbcLinearConversion conv = (BSbcLinearConversion)value;
    scale.setText(BDouble.encode(conv.getScale()));
    offset.setText(BDouble.encode(conv.getOffset()));
  }
  
  @Override
  protected BObject doSaveValue(BObject value, Context cx)
      throws Exception
  {
    // Any exception from decoding either field propagates out of doSaveValue, so no conversion is
    // returned for that save.
    return BSbcLinearConversion.make(BDouble.decode(scale.getText()),
        BDouble.decode(offset.getText()));
  }
  
  
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
 
  private static final int NUM_COLUMNS = 4;
  private static final int NUM_VISIBLE_COLUMNS = 10;
  private BTextField scale;
  private BTextField offset;
}
