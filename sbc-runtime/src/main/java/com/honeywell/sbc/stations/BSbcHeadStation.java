package com.honeywell.sbc.stations;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcDeviceFolder;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.common.SbcQueueManager;
import com.tridium.ndriver.datatypes.BIpAddress;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The device convenience class for SBC Head Station environment.
 * 
 */
@NiagaraType
@NiagaraProperty(
    name = "dataPollFrequency",
    type = "BTimeTrigger",
    defaultValue = "new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeSeconds(30)))",
    flags = Flags.HIDDEN
)
public class BSbcHeadStation extends BSbcDevice {
    
    /*
    /*---------------------------------
   DO NOT EDIT CODE BETWEEN THESE LINES
   Manually remove if desireable 
      ---*/
    public static final Property dataPollFrequency = newProperty(Flags.HIDDEN, new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeSeconds(30))), null);
    public BTimeTrigger getDataPollFrequency() { return (BTimeTrigger)get(dataPollFrequency); }
    public void setDataPollFrequency(BTimeTrigger v) { set(dataPollFrequency, v, null); }
/*--- Wizard-managed code, DO NOT EDIT BY HAND ---*/
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSbcHeadStation.class);

    public boolean isParentLegal(BComponent parent)
    {
        return parent instanceof BSbcNetwork || parent instanceof BSbcDeviceFolder;
    }
    
    @Override
    public void started() throws Exception
    {
        super.started();
        setDeviceType("Head Station");
        setDataPollingStatus(false);
        SbcQueueManager.make(this);
        // The link is kept with the station, so a restart finds it already there.
        if (get("readAlarmsLink") == null)
        {
            linkTo("readAlarmsLink", getDataPollFrequency(), BTimeTrigger.fireTrigger, readAlarms);
        }
    }
    
    /**
     * Default icon for a device.
     */
    public BIcon getIcon()
    {
        return headStationIcon;
    }
    
    /**
     * Overriding the changed method, in order to propagate the IP address changes to its child Sub Stations
     * @param prop This will be set with the Property that has changed.
     * @param cx This will be set with the Context in which the change occurred.
     * @see com.honeywell.sbc.BSbcDevice#changed(javax.baja.sys.Property, javax.baja.sys.Context)
     */
    @Override
    public void changed(Property prop, Context cx) 
    {
        super.changed(prop, cx);
        
        if (isRunning() && prop.equals(ipAddress) && !Context.decoding.equals(cx))
        {
            BSbcSubStation[] subStations = getChildren(BSbcSubStation.class);
            for (BSbcSubStation subDevice : subStations)
            {
                subDevice.setIpAddress(new BIpAddress(getIpAddress().getIpAddress(), getIpAddress().getPort()));
            }
        }
    }
   
    //Bicon for HeadStation
    public static final BIcon headStationIcon = 
        BIcon.make("module://sbc/resources/images/hStation.png");
    
}
