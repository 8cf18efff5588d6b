package com.honeywell.sbc.stations;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcDeviceFolder;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.hdlogs.BSbcHDLog;
import com.honeywell.sbc.hdlogs.BSbcHDLogs;
import com.tridium.ndriver.datatypes.BIpAddress;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNameMap;

/**
 * The device convenience class for SBC Sub Station environment.
 * 
 */

@NiagaraType
public class BSbcSubStation extends BSbcDevice {
    /*
     /*---------------------------------
    DO NOT EDIT CODE BETWEEN THESE LINES
    Manually remove if desireable 
       ---*/
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSbcSubStation.class);
/*--- Wizard-managed code, DO NOT EDIT BY HAND ---*/

    public boolean isParentLegal(BComponent parent)
    {
        return parent instanceof BSbcDevice || parent instanceof BSbcDeviceFolder;
    }
    
    @Override
    public void started() throws Exception
    {
        super.started();
        
        setDeviceType("Sub Station");
        
        setFlags(getSlot("ipAddress"), Flags.READONLY);
        setFlags(getSlot("dataPollingStatus"), Flags.READONLY | Flags.HIDDEN);
        changeDataPollingStatus(false);

        // Only a sub station below a head station takes over its address, enabled state and display names
        if(getParent() instanceof BSbcHeadStation)
        {
            BSbcHeadStation headStationDevice = (BSbcHeadStation) getParent();
            setIpAddress(new BIpAddress(headStationDevice.getIpAddress().getIpAddress(), headStationDevice.getIpAddress().getPort()));
            setEnabled(headStationDevice.getEnabled());
            
            BSbcNetwork network = getSbcNetwork();
            BSbcDeviceFolder folder = (BSbcDeviceFolder)network.get(SlotPath.escape("SUBSTATIONS"));
            
            if(folder != null && ((BComponent)getParent()).get("displayNames") != null)
            {
                ((BComponent)getParent()).set("displayNames", (BNameMap)folder.get("displayNames"));
            }
            else if(folder != null)
            {
                ((BComponent)getParent()).add("displayNames", (BNameMap)folder.get("displayNames"));
            }
        }
        // stop polling of all HD logs and hide the histories
        disableAllHDLogs();
    }
    
    private void disableAllHDLogs()
    {
        BSbcHDLogs historiesObj = getHistories();
        BSbcHDLog[] logs = historiesObj.getChildren(BSbcHDLog.class);
        
        for(BSbcHDLog log: logs)
        {
            log.setPollStatus(false);
            log.getHdLogPollFrequency().setTriggerMode(BManualTriggerMode.make());
        }
        setFlags(histories, Flags.HIDDEN);
        setFlags(numberOfAlarmPolls, Flags.READONLY | Flags.HIDDEN);
    }
    
    /**
     * Default icon for a device.
     */
    @Override
    public BIcon getIcon()
    {
        return subStationIcon;
    }

    //Bicon for Substation    
    public static final BIcon subStationIcon = 
        BIcon.make("module://sbc/resources/images/sStation.png");
}
