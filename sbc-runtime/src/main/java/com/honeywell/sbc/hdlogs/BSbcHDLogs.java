/*
 * Niagara component type that declares no properties or actions of its own; it only registers its
 * type and supplies a custom icon.
 */
package com.honeywell.sbc.hdlogs;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSbcHDLogs extends BComponent{

    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type 
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcHDLogs.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override public BIcon getIcon() { return icon; }
  /**
   * Created once when the class loads and shared by every instance; the image is loaded from the
   * sbc module's resources.
   */
  private static final BIcon icon = BIcon.make("module://sbc/resources/images/hdlogs.png");

}
