package com.honeywell.sbc.point;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcNetwork;

import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The SBC specific variant of the point folder.
 */
@NiagaraType
public class BSbcPointFolder extends BPointFolder {
    /*
    /*---------------------------------
   DO NOT EDIT CODE BETWEEN THESE LINES
   Manually remove if desireable 
      ---*/
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSbcPointFolder.class);
/*--- Wizard-managed code, DO NOT EDIT BY HAND ---*/

    ///////////////////////////////////////////////////////////////
    // Convenience methods
    ///////////////////////////////////////////////////////////////

    /**
     * Convenience method to get the parent network object of this
     * folder.
     */
    public final BSbcNetwork getSbcIpDriverNetwork()
    {
      return (BSbcNetwork)getNetwork();
    }

    /**
     * Convenience method to get the parent device object
     * of this folder.
     */
    public final BSbcDevice getSbcIpDriverDevice()
    {
      return (BSbcDevice)getDevice();
    }

}
