package com.honeywell.sbc.point;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcNetwork;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The SBC specific variant of the point device extension.
 */
@NiagaraType
public class BSbcPointDeviceExt extends BPointDeviceExt {
    /*
    /*---------------------------------
   DO NOT EDIT CODE BETWEEN THESE LINES
   Manually remove if desireable 
      ---*/
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSbcPointDeviceExt.class);
/*--- Wizard-managed code, DO NOT EDIT BY HAND ---*/

    ///////////////////////////////////////////////////////////////
    // Convenience methods
    ///////////////////////////////////////////////////////////////

    /**
     * Convenience method to get the parent network object of this
     * device.
     */
    public final BSbcNetwork getSbcIpDriverNetwork()
    {
      return (BSbcNetwork)getNetwork();
    }

    /**
     * Convenience method to get the parent device object
     * of this object.
     */
    public final BSbcDevice getSbcIpDriverDevice()
    {
      return (BSbcDevice)getDevice();
    }
    
    public BSbcPointDeviceExt()
    {
    }
    
    ///////////////////////////////////////////////////////////////
    // BPointDeviceExt overrides
    ///////////////////////////////////////////////////////////////

    /**
     * Return the type of the parent device.
     */
    public Type getDeviceType()
    {
      return BSbcDevice.TYPE;
    }
    
    /**
     * Return the type of the parent device's point folder.
     */
    public Type getPointFolderType()
    {
      return BSbcPointFolder.TYPE;
    }

    /**
     * Return the type for the extension that should be
     * automatically added when new point device objects are
     * discovered or learned.
     */
    public Type getProxyExtType()
    {
      return BSbcProxyExt.TYPE;
    }

    ///////////////////////////////////////////////////////////////
    // Standard Slot Overrides
    ///////////////////////////////////////////////////////////////
    
    /**
     * Default icon for a device.
     */
    public BIcon getIcon()
    {
      return icon;
    }
    
    ////////////////////////////////////////////////////////////////
    // fields
    ////////////////////////////////////////////////////////////////

    private static final BIcon icon = BIcon.make("module://sbc/resources/images/datapoints.png");
}
