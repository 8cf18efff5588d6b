/*
 * Plain folder component for SBC alarms whose only behaviour beyond its type is showing a fixed
 * icon.
 */
package com.honeywell.sbc.alarms;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSbcAlarms is the folder component for SBC alarms.
 */
@NiagaraType
public class BSbcAlarms
  extends BComponent
{       
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcAlarms.class);
  
  public BIcon getIcon() { return icon; }
  /**
   * Loaded once from the module's resources and shared by all instances.
   */
  private static final BIcon icon = BIcon.make("module://sbc/resources/images/alarms.png");
}
