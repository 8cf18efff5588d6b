package com.honeywell.sbc;

import com.tridium.ndriver.BNDeviceFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The display folder for all SBC devices.
 */
@NiagaraType
public class BSbcDeviceFolder extends BNDeviceFolder
{
  // Type.  The TYPE static is required for all BObjects
  @Override
public Type getType()
  {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BSbcDeviceFolder.class);
  
  public final BSbcNetwork getSbcIpDriverNetwork()
  {
    // The cast relies on isParentLegal, which lets this folder sit only under a BSbcNetwork or
    // another device folder.
    return (BSbcNetwork)getNetwork();
  }
  
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BSbcNetwork || parent instanceof BSbcDeviceFolder;
  }
}
