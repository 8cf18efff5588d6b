package com.honeywell.sbc.util;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.common.BSbcWorker;
import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.message.SbcRequestMessage;
import com.honeywell.sbc.message.SbcResponseMessage;
import com.honeywell.sbc.message.commands.ReadPcdTypeFwVersion;
import com.honeywell.sbc.message.commands.ReadSystemInformation;
import com.honeywell.sbc.stations.BSbcSubStation;
import com.honeywell.sbc.web.SbcWebRequest;
import com.tridium.ndriver.comm.NComm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "PCDStatus",
        type = "String",
        flags = Flags.READONLY,
        defaultValue = ""
        ),
    @NiagaraProperty(
        name = "PCDType",
        type = "String",
        flags = Flags.READONLY,
        defaultValue = ""
    ),   
    @NiagaraProperty(
        name = "PCDClock",
        type = "String",
        flags = Flags.READONLY,
        defaultValue = ""
    ),
    @NiagaraProperty(
        name = "pcdTimeZoneCode",
        type = "BString",
        flags = Flags.READONLY,
        defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
        name = "pcdTimeZone",
        type = "BTimeZone",
        flags = Flags.READONLY | Flags.HIDDEN,
        defaultValue = "BTimeZone.DEFAULT"
    ),
    @NiagaraProperty(
        name = "FirmwareVersion",
        type = "String",
        flags = Flags.READONLY,
        defaultValue = ""
        ),
    @NiagaraProperty(
        name = "worker",
        type = "BSbcWorker",
        flags = Flags.HIDDEN,
        defaultValue = "new BSbcWorker()"
        ),        
})
@NiagaraAction(
        name = "readSystemInfo",
        flags = Flags.HIDDEN | Flags.ASYNC
)
public class BSbcDeviceInformation extends BComponent {
    /*
    /*---------------------------------
   DO NOT EDIT CODE BETWEEN THESE LINES
   Manually remove if desireable 
      ---*/
    public static final Property PCDStatus = newProperty(Flags.READONLY, "", null);
    public String getPCDStatus() { return getString(PCDStatus); }
    public void setPCDStatus(String v) { setString(PCDStatus, v, null); }

    public static final Property PCDType = newProperty(Flags.READONLY, "", null);
    public String getPCDType() { return getString(PCDType); }
    public void setPCDType(String v) { setString(PCDType, v, null); }

    public static final Property PCDClock = newProperty(Flags.READONLY, "", null);
    public String getPCDClock() { return getString(PCDClock); }
    public void setPCDClock(String v) { setString(PCDClock, v, null); }
    
    public static final Property pcdTimeZoneCode = newProperty(Flags.READONLY, BString.DEFAULT, null);
    public String getPcdTimeZoneCode() { return getString(pcdTimeZoneCode); }
    public void setPcdTimeZoneCode(String v) { setString(pcdTimeZoneCode, v, null); }
    
    public static final Property pcdTimeZone = newProperty(Flags.READONLY | Flags.HIDDEN, BTimeZone.DEFAULT, null);
    public BTimeZone getPcdTimeZone() { return (BTimeZone)get(pcdTimeZone); }
    public void setPcdTimeZone(BTimeZone v) { set(pcdTimeZone, v, null); }

    public static final Property FirmwareVersion = newProperty(Flags.READONLY, "", null);
    public String getFirmwareVersion() { return getString(FirmwareVersion); }
    public void setFirmwareVersion(String v) { setString(FirmwareVersion, v, null); }

    public static final Property worker = newProperty(Flags.HIDDEN, new BSbcWorker(), null);
    public BSbcWorker getWorker() { return (BSbcWorker)get(worker); }
    public void setWorker(BSbcWorker v) { set(worker, v, null); }

    public static final Action readSystemInfo = newAction(Flags.HIDDEN | Flags.ASYNC, null);
    public void readSystemInfo() { invoke(readSystemInfo, null, null); }
/*--- Wizard-managed code, DO NOT EDIT BY HAND ---*/
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BSbcDeviceInformation.class);

   public static final Lexicon lexicon = Lexicon.make(BSbcDeviceInformation.class);
   
   private static final int RES_YEAR_INDEX = 11;
   private static final int RES_MONTH_INDEX = 12;
   private static final int RES_DAY_INDEX = 13;
   private static final int RES_HOUR_INDEX = 14;
   private static final int RES_MIN_INDEX = 15;
   private static final int RES_SEC_INDEX = 16;
   private static final int PCD_STATUS_INDEX = 9;
   private static final int PCD_RUN = 0x52; //In Ascii it is R
   private static final int PCD_STOP = 0x53; //In Ascii it is S
   private static final int PCD_HALT = 0x48; //In Ascii it is H
   private static final int PCDTYPE_RES_START_INDEX = 26;
   private static final int PCDTYPE_INDEX = 0;
   private static final int PCDFW_INDEX = 1;
   private static final String RESMSG_SPLIT_REG = ", 0";
   
   private static final String REQ_BYTE_SPLIT_REG = ",";
   

    
    
    @Override
    public void started() throws Exception 
    {
        super.started();
         if(get("timeZone") != null)
         {
             remove("timeZone");
         }
    }
    public void doReadSystemInfo()
    {

        BSbcDevice device = (BSbcDevice) getParent();
        
        if(device.isDeviceStatusOk())
        {
            try
            {
                if("Head Station".equalsIgnoreCase(device.getDeviceType()))
                {
                    readTimeZone(device);
                }

                // command 20 reads the status, command 4 reads the clock
                readSystemStatusAndClock(SbcConstants.READ_PCD_STATUS, device);
                readSystemStatusAndClock(SbcConstants.READ_SYS_CLOCK_COMMAND, device);
                readPcdTypeAndPcdFw(device);
            }
            catch(Exception e)
            {
                SbcUtil.log_driver.log(Level.SEVERE,"Unexpected error occurred, while reading pcd information " , e);
            }
        }
        else
        {
            SbcUtil.log_driver.log(Level.SEVERE,"Device is down or not reachable. Could not fetch system information");
            setPCDStatus("Device down or not reachable");
            setPCDType("Device down or not reachable");
            setFirmwareVersion("Device down or not reachable");
            setPCDClock("Device down or not reachable");
            
        }
        
    }
    
    public void readSystemStatusAndClock(int reqCommand,BSbcDevice sbcDevice) throws Exception
    {
        
        ISbcMessage readSysInfo = new ReadSystemInformation(reqCommand);
        
        int nextSeqNo = sbcDevice.getSbcIpDriverNetwork().getSequenceNumber();
        SbcRequestMessage requestMessage = new SbcRequestMessage(sbcDevice.getStationId(), nextSeqNo);
        requestMessage.setResponseTimeOut(sbcDevice.getReadTimeout());
        requestMessage.appendPayload(readSysInfo.getPayload());
        requestMessage.setAddress(sbcDevice.getIpAddress());
        NComm comm = sbcDevice.getSbcIpDriverNetwork().getUdpConfig().comm();

        SbcResponseMessage msg = (SbcResponseMessage)comm.sendRequest(requestMessage);
        byte[] respMsg = msg.getResponsePayload();
        if(reqCommand == SbcConstants.READ_PCD_STATUS)
        {
            displayPcdStatusInfo(sbcDevice,respMsg);
        }
        else if(reqCommand == SbcConstants.READ_SYS_CLOCK_COMMAND)
        {
            displayPcdClockInfo(respMsg);
        }
        
    }
    
    /**
     * Sets the PCD clock from the clock response. The date and time fields
     * are BCD coded, so their hex digits are read as decimal numbers.
     */
    
    private void displayPcdClockInfo(byte[] respMsgClock)
    {
        Calendar cal = Calendar.getInstance();
        DateFormat dateFormat = new SimpleDateFormat("yy-MM-dd'T'HH:mm:ss");
        try
        {
            int LEN_CLOCK_RES = 19;
            if(respMsgClock.length == LEN_CLOCK_RES)
            {

                cal.set(Integer.parseInt(Integer.toHexString(respMsgClock[RES_YEAR_INDEX]&0x00ff)),
                        Integer.parseInt(Integer.toHexString(respMsgClock[RES_MONTH_INDEX]))-1,
                        Integer.parseInt(Integer.toHexString(respMsgClock[RES_DAY_INDEX])),
                        Integer.parseInt(Integer.toHexString(respMsgClock[RES_HOUR_INDEX])),
                        Integer.parseInt(Integer.toHexString(respMsgClock[RES_MIN_INDEX])),
                        Integer.parseInt(Integer.toHexString(respMsgClock[RES_SEC_INDEX])));    
            setPCDClock(dateFormat.format(cal.getTime()));
            }
        }
        catch(NumberFormatException nfe)
        {
            SbcUtil.log_driver.log(Level.SEVERE,"Unable to fomrat the clock information",nfe);
        }
    }
    
    /**
     * Sets the PCD status from the status response and raises or clears
     * the device alarm when the status changed.
     */
    
    private void displayPcdStatusInfo(BSbcDevice bSbcDevice, byte[] respMsgStatus)
    {

        if(respMsgStatus[PCD_STATUS_INDEX] == PCD_RUN)
        {
            setPCDStatus("Run");
            if(SbcUtil.isDeviceStatusChanged(bSbcDevice, ""))
            {
                SbcUtil.updateAlarm(bSbcDevice, false);
            }
        }
        else if(respMsgStatus[PCD_STATUS_INDEX] == PCD_STOP)
        {
            setPCDStatus("Stop");
            if(SbcUtil.isDeviceStatusChanged(bSbcDevice, lexicon.getText("SbcDevInfo.pcd.status.stop")))
            {
                bSbcDevice.setStatusErrorMessage(lexicon.getText("SbcDevInfo.pcd.status.stop"));
                SbcUtil.generateAlarm(bSbcDevice, false);
            }
        }
        else if(respMsgStatus[PCD_STATUS_INDEX] == PCD_HALT)
        {
            setPCDStatus("Halt");
            if(SbcUtil.isDeviceStatusChanged(bSbcDevice, lexicon.getText("SbcDevInfo.pcd.status.halt")))
            {
                bSbcDevice.setStatusErrorMessage(lexicon.getText("SbcDevInfo.pcd.status.halt"));
                SbcUtil.generateAlarm(bSbcDevice, false);
            }

        }
        else
            setPCDStatus("unable to fetch status");
    }
    
    public void readPcdTypeAndPcdFw(BSbcDevice sbcDevice) throws Exception 
    {
        
        ISbcMessage readSysInfo = new ReadPcdTypeFwVersion();
        
        int nextSeqNo = sbcDevice.getSbcIpDriverNetwork().getSequenceNumber();
        SbcRequestMessage requestMessage = new SbcRequestMessage(sbcDevice.getStationId(), nextSeqNo);
        requestMessage.setResponseTimeOut(sbcDevice.getReadTimeout());
        requestMessage.appendPayload(readSysInfo.getPayload());
        requestMessage.setAddress(sbcDevice.getIpAddress());
        NComm comm = sbcDevice.getSbcIpDriverNetwork().getUdpConfig().comm();

        SbcResponseMessage msg = (SbcResponseMessage)comm.sendRequest(requestMessage);
        byte[] respMsg = msg.getResponsePayload();
        byte[] resReqBytes = Arrays.copyOfRange(respMsg, PCDTYPE_RES_START_INDEX, respMsg.length);
        String[] respMsgToString = Arrays.toString(resReqBytes).split(RESMSG_SPLIT_REG);
        String[] resMsgReqBytes = respMsgToString[PCDTYPE_INDEX].substring(1).split(REQ_BYTE_SPLIT_REG);
        char[] pcdTypeInfo  = new char[resMsgReqBytes.length];
        for (int i = 0; i < resMsgReqBytes.length; i ++)
        {
            pcdTypeInfo[i] = (char)Byte.valueOf(resMsgReqBytes[i].trim()).byteValue();
        }
        resMsgReqBytes = respMsgToString[PCDFW_INDEX].substring(1).split(REQ_BYTE_SPLIT_REG);
        char[] fwVersionInfo  = new char[resMsgReqBytes.length];
        for (int i = 0; i < resMsgReqBytes.length; i ++)
        {
            fwVersionInfo[i] = (char)Byte.valueOf(resMsgReqBytes[i].trim()).byteValue();
        }
        setPCDType(String.valueOf(pcdTypeInfo));
        setFirmwareVersion(String.valueOf(fwVersionInfo));
    }
    
    
    @Override
    public IFuture post(Action action, BValue argument, Context cx) 
    {
        getWorker().postAsync( new Invocation( this, action, argument, cx ) );
        return null;
    }

    private void readTimeZone(BSbcDevice device)
    {
        BTimeZone timeZone = null;
        String timeZoneId = null;
        try
        {
            String timezoneQuery = getUrlForTimeZone();
            SbcWebRequest sbcWebRequest = new SbcWebRequest();
            sbcWebRequest.sendWebRequest(timezoneQuery, device);
            String responseStr = sbcWebRequest.getResponseString(device);
            String[] responseArray = sbcWebRequest.getDataArrayFromResponse(responseStr);
            if(responseArray.length > 0)
            {
                timeZoneId = responseArray[0];
                if(timeZoneId != null && timeZoneId.trim().length() > 0)
                {
                    timeZone = TimeZoneMapper.getTimeZone(responseArray[0]);
                }
            }
        }
        catch(Exception exp)
        {
            if(SbcUtil.log_driver.isLoggable(Level.FINER))
            {
                SbcUtil.log_driver.log(Level.FINER, "Unexpected error while reading time zone.", exp);
            }
        }
        
        if(timeZone == null)
        {
            timeZone = BTimeZone.getLocal();
            timeZoneId = timeZone.getId();
        }
        
        if(timeZoneId == null || timeZoneId.trim().length() == 0)
        {
            timeZoneId = timeZone.getId();
        }
        
        if(SbcUtil.log_driver.isLoggable(Level.FINEST))
        {
            SbcUtil.log_driver.log(Level.FINEST, "Identified time zone code is:\t" + timeZoneId);
        }
        setPcdTimeZoneCode(timeZoneId);
        setPcdTimeZone(timeZone);
        updateAllItsSubstations(device, timeZone, timeZoneId);
    }

    /**
     * Copies the time zone of the head station to all sub stations below it.
     */
    private void updateAllItsSubstations(BSbcDevice device, BTimeZone timeZone, String timeZoneId)
    {
        BITable subStations = null;
        String bqlStr = device.getAbsoluteOrd().toString().concat("|bql:select * from sbc:SbcSubStation");
        try
        {
            subStations = (BITable)BOrd.make(bqlStr).get(); 
        }
        catch (UnresolvedException ure) 
        {
            SbcUtil.log_driver.log(Level.SEVERE,"Unable to resolve the ord while accessing sub stations for network"+getName(), ure);
        }
        if(null != subStations)
        {
            TableCursor sStationCursor = subStations.cursor();
            while(sStationCursor.next())
            {
                BSbcSubStation sStation = (BSbcSubStation)sStationCursor.get();
                BSbcDeviceInformation information = sStation.getDeviceInformation();
                information.setPcdTimeZone(timeZone);
                information.setPcdTimeZoneCode(timeZoneId);
            }
        }
    }
    
    /**
     * Builds the HTTP request that reads the time zone of the device.
     */
    private String getUrlForTimeZone()
    {
        return "GET /cgi-bin/readVal.exe?CFG-Rtc,TimeZone HTTP/1.1\r\n"
        +"Host: localhost\r\n"
        +"User-Agent: Saia.Net/2.1\r\n\r\n";
        
    }
}
