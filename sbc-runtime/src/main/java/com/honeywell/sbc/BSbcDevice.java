package com.honeywell.sbc;

import com.honeywell.sbc.alarms.BSbcAlarmList;
import com.honeywell.sbc.alarms.BSbcAlarms;
import com.honeywell.sbc.common.BSbcWorker;
import com.honeywell.sbc.common.SbcQueueManager;
import com.honeywell.sbc.enums.BSbcMediaTypeEnum;
import com.honeywell.sbc.enums.BSbcRegisterTypeEnum;
import com.honeywell.sbc.hdlogs.BSbcHDLogs;
import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.message.SbcRequestMessage;
import com.honeywell.sbc.message.SbcResponseMessage;
import com.honeywell.sbc.message.commands.Multimedia;
import com.honeywell.sbc.message.commands.ReadDBSize;
import com.honeywell.sbc.message.commands.ReadDbElement;
import com.honeywell.sbc.message.commands.ReadPcdStatus;
import com.honeywell.sbc.message.commands.ReadRegister;
import com.honeywell.sbc.message.commands.ReadSingleByteCommand;
import com.honeywell.sbc.message.commands.ReadText;
import com.honeywell.sbc.message.commands.ReadTimer;
import com.honeywell.sbc.point.BSbcDbRam;
import com.honeywell.sbc.point.BSbcPointDeviceExt;
import com.honeywell.sbc.point.BSbcProxyExt;
import com.honeywell.sbc.stations.BSbcSubStation;
import com.honeywell.sbc.util.BSbcDeviceInformation;
import com.honeywell.sbc.util.PointData;
import com.honeywell.sbc.util.SbcByteConverter;
import com.honeywell.sbc.util.SbcConstants;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.BNDevice;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.io.TypedOutputStream;
import com.tridium.ndriver.poll.BINPollable;
import com.tridium.ndriver.poll.BNPollScheduler;
import com.tridium.ndriver.util.SfUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.security.BPassword;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BUuid;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BSbcDevice is the base class for all devices that implement the SBC protocol.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "pollScheduler", type = "BNPollScheduler", defaultValue = "new BNPollScheduler()"),
  @NiagaraProperty(name = "pollFrequency", type = "BPollFrequency", defaultValue = "BPollFrequency.normal"),
  @NiagaraProperty(name = "ipAddress", type = "BIpAddress", defaultValue = "new BIpAddress()"),
  @NiagaraProperty(name = "stationId", type = "int", defaultValue = "0"),
  @NiagaraProperty(name = "readTimeout", type = "int", defaultValue = "250",
          facets = {
                    @Facet(name = "BFacets.MIN", value = "BInteger.make(200)"),
                    @Facet(name = "BFacets.MAX", value = "BInteger.make(60000)"),
                    @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")")
                  }),
  @NiagaraProperty(name = "deviceType", type = "String", defaultValue = "Head Station", flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(name = "points", type = "BSbcPointDeviceExt", defaultValue = "new BSbcPointDeviceExt()"),
  @NiagaraProperty(name = "alarms", type = "BSbcAlarms", defaultValue = "new BSbcAlarms()"),
  @NiagaraProperty(name = "histories", type = "BSbcHDLogs", defaultValue = "new BSbcHDLogs()"),
  @NiagaraProperty(name = "DeviceInformation", type = "BSbcDeviceInformation", defaultValue = "new BSbcDeviceInformation()"),
  @NiagaraProperty(name = "numberParallelPointPolls", type = "int", defaultValue = "1",
          flags = Flags.HIDDEN,
          facets = {
                    @Facet(name = "BFacets.MIN", value = "1"),
                    @Facet(name = "BFacets.MAX", value = "5")
                  }),
  @NiagaraProperty(name = "dataPollingStatus", type = "boolean", defaultValue = "false", flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(name = "numberOfAlarmPolls", type = "int", defaultValue = "1",
          flags = Flags.HIDDEN,
          facets = {
                    @Facet(name = "BFacets.MIN", value = "1"),
                    @Facet(name = "BFacets.MAX", value = "10")
                  }),
  @NiagaraProperty(name = "completedAlarmPolls", type = "int", defaultValue = "0", flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(name = "ftpUsername", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "ftpPassword", type = "BPassword", defaultValue = "BPassword.DEFAULT"),
  @NiagaraProperty(name = "httpPassword", type = "BPassword", defaultValue = "BPassword.DEFAULT"),
  @NiagaraProperty(name = "worker", type = "BSbcWorker", defaultValue = "new BSbcWorker()", flags = Flags.HIDDEN),
  @NiagaraProperty(name = "programCRC", type = "String", defaultValue = "", flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(name = "projectName", type = "String", defaultValue = "", flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(name = "deviceName", type = "String", defaultValue = "", flags = Flags.HIDDEN),
  @NiagaraProperty(name = "isProgramCRCRead", type = "boolean", defaultValue = "false", flags = Flags.HIDDEN | Flags.READONLY),
  @NiagaraProperty(name = "programCRCMismatcherror", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "statusErrorMessage", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "uuid", type = "BUuid", defaultValue = "BUuid.DEFAULT", flags = 69),
  @NiagaraProperty(name = "statusUuid", type = "BUuid", defaultValue = "BUuid.DEFAULT", flags = 69)
})
@NiagaraActions({
  @NiagaraAction(name = "readAlarms", flags = Flags.HIDDEN | Flags.ASYNC),
  @NiagaraAction(name = "readMultiPoints", flags = Flags.HIDDEN | Flags.ASYNC)
})
public class BSbcDevice extends BNDevice implements BINPollable {

  /* Properties */
  /**
   * Property "status"
   */
  public static final Property status = newProperty(75, BStatus.ok, SfUtil.incl("ed.ro"));

  /**
   * Property "pollScheduler"
   */
  public BNPollScheduler getPollScheduler() {
    return (BNPollScheduler) get(pollScheduler);
  }
  public void setPollScheduler(BNPollScheduler v) {
    set(pollScheduler, v, null);
  }
  public static final Property pollScheduler = newProperty(0, new BNPollScheduler(), null);

  /**
   * Property "pollFrequency"
   */
  public BPollFrequency getPollFrequency() {
    return (BPollFrequency) get(pollFrequency);
  }
  public void setPollFrequency(BPollFrequency v) {
    set(pollFrequency, v, null);
  }
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  /**
   * Property "ipAddress"
   */
  public BIpAddress getIpAddress() {
    return (BIpAddress) get(ipAddress);
  }
  public void setIpAddress(BIpAddress v) {
    set(ipAddress, v, null);
  }
  public static final Property ipAddress = newProperty(0, new BIpAddress(), null);

  /**
   * ID of the station
   */
  public int getStationId() {
    return getInt(stationId);
  }
  public void setStationId(int v) {
    setInt(stationId, v, null);
  }
  public static final Property stationId = newProperty(0, 0, null);

  /**
   * Read timeout in milli seconds
   */
  public int getReadTimeout() {
    return getInt(readTimeout);
  }
  public void setReadTimeout(int v) {
    setInt(readTimeout, v, null);
  }
  // The read timeout is limited to 200 to 60000 ms. Point request expiry adds 250 ms to it.
  public static final Property readTimeout = newProperty(0, 250, BFacets.make(BFacets.make(BFacets.make("min", BInteger.make(200)), 
          BFacets.make("max", BInteger.make(60000))), BFacets.make("units", BUnit.getUnit("millisecond"))));

  /**
   * Property to indicate type of the device
   */
  public String getDeviceType() {
    return getString(deviceType);
  }
  public void setDeviceType(String v) {
    setString(deviceType, v, null);
  }
  public static final Property deviceType = newProperty(Flags.HIDDEN | Flags.READONLY, "Head Station", null);

  /**
   * Device level container for points
   */
  public BSbcPointDeviceExt getPoints() {
    return (BSbcPointDeviceExt) get(points);
  }
  public void setPoints(BSbcPointDeviceExt v) {
    set(points, v, null);
  }
  public static final Property points = newProperty(0, new BSbcPointDeviceExt(), null);

  /**
   * Slot to store alarm lists.
   */
  public BSbcAlarms getAlarms() {
    return (BSbcAlarms) get(alarms);
  }
  public void setAlarms(BSbcAlarms v) {
    set(alarms, v, null);
  }
  public static final Property alarms = newProperty(0, new BSbcAlarms(), null);

  /**
   * Slot to store historical trend logs.
   */
  public BSbcHDLogs getHistories() {
    return (BSbcHDLogs) get(histories);
  }
  public void setHistories(BSbcHDLogs v) {
    set(histories, v, null);
  }
  public static final Property histories = newProperty(0, new BSbcHDLogs(), null);

  /**
   * Slot to store device information
   */
  public BSbcDeviceInformation getDeviceInformation() {
    return (BSbcDeviceInformation) get(DeviceInformation);
  }
  public void setDeviceInformation(BSbcDeviceInformation v) {
    set(DeviceInformation, v, null);
  }
  public static final Property DeviceInformation = newProperty(0, new BSbcDeviceInformation(), null);

  /**
   * Number of parallel point polls
   */
  public int getNumberParallelPointPolls() {
    return getInt(numberParallelPointPolls);
  }

  /**
   * Set the 'numberParallelPointPolls' property.
   * Number of parallel point polls
   */
  public void setNumberParallelPointPolls(int v) {
    setInt(numberParallelPointPolls, v, null);
  }
  // The number of frames sent together by each poll step, from 1 to 5.
  public static final Property numberParallelPointPolls = newProperty(Flags.HIDDEN, 1, BFacets.make(BFacets.make("min", 1), BFacets.make("max", 5)));

  /**
   * Property to check whether data is polling or not
   */
  public boolean getDataPollingStatus() {
    return getBoolean(dataPollingStatus);
  }

  /**
   * Set the 'dataPollingStatus' property.
   * Property to check whether data is polling or not
   */
  public void setDataPollingStatus(boolean v) {
    setBoolean(dataPollingStatus, v, null);
  }
  public static final Property dataPollingStatus = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

  /**
   * Number of alarm polls to happen before doing hd logs poll.
   */
  public int getNumberOfAlarmPolls() {
    return getInt(numberOfAlarmPolls);
  }

  /**
   * Set the 'numberOfAlarmPolls' property.
   * Number of alarm polls to happen before doing hd logs poll.
   */
  public void setNumberOfAlarmPolls(int v) {
    setInt(numberOfAlarmPolls, v, null);
  }
  // The number of alarm polls between HD log polls, from 1 to 10.
  public static final Property numberOfAlarmPolls = newProperty(Flags.HIDDEN, 1, BFacets.make(BFacets.make("min", 1), BFacets.make("max", 10)));

  /**
   * Number of alarm polls completed so far.
   */
  public int getCompletedAlarmPolls() {
    return getInt(completedAlarmPolls);
  }

  /**
   * Set the 'completedAlarmPolls' property.
   * Number of alarm polls completed so far.
   */
  public void setCompletedAlarmPolls(int v) {
    setInt(completedAlarmPolls, v, null);
  }
  public static final Property completedAlarmPolls = newProperty(Flags.HIDDEN | Flags.READONLY, 0, null);

  /**
   * FTP user name.
   */
  public String getFtpUsername() {
    return getString(ftpUsername);
  }
  public void setFtpUsername(String v) {
    setString(ftpUsername, v, null);
  }
  public static final Property ftpUsername = newProperty(0, "", null);

  /**
   * FTP password.
   */
  public BPassword getFtpPassword()
  {
    return (BPassword) get(ftpPassword);
  }

  public void setFtpPassword(BPassword v)
  {
    set(ftpPassword, v, null);
  }
  public static final Property ftpPassword = newProperty(0, BPassword.DEFAULT, null);

  /**
   * HTTP password.
   */
  public BPassword getHttpPassword()
  {
    return (BPassword) get(httpPassword);
  }

  public void setHttpPassword(BPassword v)
  {
    set(httpPassword, v, null);
  }
  public static final Property httpPassword = newProperty(0, BPassword.DEFAULT, null);

  /**
   * Property "worker"
   */
  public BSbcWorker getWorker() {
    return (BSbcWorker) get(worker);
  }
  public void setWorker(BSbcWorker v) {
    set(worker, v, null);
  }
  public static final Property worker = newProperty(Flags.HIDDEN, new BSbcWorker(), null);

  /**
   * Property "programCRC"
   */
  public String getProgramCRC() {
    return getString(programCRC);
  }

  /**
   * Set the 'programCRC' property.
   * Property "programCRC"
   */
  public void setProgramCRC(String v) {
    setString(programCRC, v, null);
  }
  public static final Property programCRC = newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

  /**
   * Property "projectName"
   */
  public String getProjectName() {
    return getString(projectName);
  }

  /**
   * Set the 'projectName' property.
   *  Property "projectName"
   */
  public void setProjectName(String v) {
    setString(projectName, v, null);
  }
  public static final Property projectName = newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

  /**
   * Property "deviceName"
   */
  public String getDeviceName() {
    return getString(deviceName);
  }

  /**
   * Set the 'deviceName' property.
   * Property "deviceName"
   */
  public void setDeviceName(String v) {
    setString(deviceName, v, null);
  }
  public static final Property deviceName = newProperty(Flags.HIDDEN, "", null);

  /**
   * Property to indicate whether CRC for program was read or not.
   */
  public boolean getIsProgramCRCRead() {
    return getBoolean(isProgramCRCRead);
  }

  /**
   * Set the 'isProgramCRCRead' property.
   * Property to indicate whether CRC for program was read or not.
   */
  public void setIsProgramCRCRead(boolean v) {
    setBoolean(isProgramCRCRead, v, null);
  }
  public static final Property isProgramCRCRead = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

  /**
   * Error message during program CRC.
   */
  public String getProgramCRCMismatcherror() {
    return getString(programCRCMismatcherror);
  }

  /**
   * Set the 'programCRCMismatcherror' property.
   * Error message during program CRC.
   */
  public void setProgramCRCMismatcherror(String v) {
    setString(programCRCMismatcherror, v, null);
  }
  public static final Property programCRCMismatcherror = newProperty(0, "", null);

  /**
   * Error message of the device status.
   */
  public String getStatusErrorMessage() {
    return getString(statusErrorMessage);
  }

  /**
   * Set the 'statusErrorMessage' property.
   * Error message of the device status.
   */
  public void setStatusErrorMessage(String v) {
    setString(statusErrorMessage, v, null);
  }
  public static final Property statusErrorMessage = newProperty(0, "", null);

  /**
   * UUID of the device
   */
  public BUuid getUuid() {
    return (BUuid) get(uuid);
  }

  /**
   * Set the 'uuid' property.
   * UUID of the device
   */
  public void setUuid(BUuid v) {
    set(uuid, v, null);
  }
  public static final Property uuid = newProperty(69, BUuid.DEFAULT, null);

  /**
   * Status UUID of the device.
   */
  public BUuid getStatusUuid() {
    return (BUuid) get(statusUuid);
  }

  /**
   * Set the 'statusUuid' property.
   * Status UUID of the device.
   */
  public void setStatusUuid(BUuid v) {
    set(statusUuid, v, null);
  }
  public static final Property statusUuid = newProperty(69, BUuid.DEFAULT, null);

  //region Actions
  /**
   * Read alarms and hd logs of the device
   */
  public void readAlarms() {
    invoke(readAlarms, null, null);
  }
  public static final Action readAlarms = newAction(Flags.HIDDEN | Flags.ASYNC, null);

  /**
   * Read all points for the device
   */
  public void readMultiPoints() {
    invoke(readMultiPoints, null, null);
  }
  public static final Action readMultiPoints = newAction(Flags.HIDDEN | Flags.ASYNC, null);
  //endregion Actions

  //region Type
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSbcDevice.class);
  //endregion Type

  private static final int SLEEP_TIME = 1000;

  @Override
  public Type getNetworkType()
  {
    return BSbcNetwork.TYPE;
  }

  /**
   * Gets the parent network.
   *
   * @return Parent network.
   */
  public BSbcNetwork getSbcNetwork()
  {
    return (BSbcNetwork) getNetwork();
  }

  @Override
  public void started() throws Exception
  {
    super.started(); 
    // The busy flag is cleared on start so that doReadAlarms is not skipped.
    atSteady = false;
    changeDataPollingStatus(false);
    // The poll scheduler drives doPoll. stopped() unsubscribes before clearing the busy flag.
    getPollScheduler().subscribe(this);
  }

  @Override
  public void descendantsStarted() throws Exception
  {
    super.descendantsStarted(); 
    // Pings only after the children have started. readDeviceInformation skips a DeviceInformation
    // component that is not running.
    readRequiredInformation();
  }

  @Override
  public void changed(Property property, Context context)
  {
    // Changes made before the component is running, such as during load, are ignored.
    if (!isRunning())
    {
      return;
    }

    // A change of address, station id or enable re-reads device information, but only while
    // enabled.
    if (property.equals(ipAddress) ||
            property.equals(stationId) ||
            property.equals(enabled))
    {
      if (getEnabled())
        readRequiredInformation();
    }
    
    // The enabled flag is copied to every substation. Disabling this device disables them all, and
    // enabling it re-enables every one of them.
    if (property.equals(enabled))
    {
      disableAllSubstations(getEnabled());
    }
  }

  /**
   * Pings the device to read its status and information.
   */
  public void readRequiredInformation()
  {
    invoke(ping, null);
  }

  @Override
  public void stopped() throws Exception
  {
    getPollScheduler().unsubscribe(this);
    changeDataPollingStatus(false);
    super.stopped();
  }
  
  /**
   * Pings all sub stations connected to this device.
   */
  private void pingSubstations()
  {
    BSbcSubStation[] subStations = getChildren(BSbcSubStation.class);

    for (BSbcSubStation subStation : subStations)
    {
      // Each substation has its own try, so one failure does not stop the rest.
      try
      {
        if (Objects.nonNull(subStation))
        {
          subStation.invoke(BSbcSubStation.ping, null);
        }
      }
      catch (Exception exp)
      {
        if (SbcUtil.log_driver.isLoggable(Level.FINER))
        {
          SbcUtil.log_driver.log(Level.SEVERE, String.format("Unable to ping sub station: %s", subStation.getSlotPath().toString()), exp);
        }
      }
    }
  }

  /**
   * Override method invoked on all Invocations.
   */
  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    // A ping runs on its own new thread because doPing blocks in sendRequest until the reply or
    // the timeout. Every other action is queued on the worker. null is returned, so callers get no
    // future to wait on.
    if (action.equals(ping))
    {
      Thread pingThd = new Thread(() -> 
      {
        doPing();
      });
      
      pingThd.setName("SBCDevicePingThread");      
      pingThd.start();
    }
    else 
    {
      getWorker().postAsync(new Invocation(this, action, argument, cx));
    }
    
    return null;
  }
  
  /**
   * Pings the station.
   */
  public void doPing()
  {
    // Pings only when enabled, running and the station is at steady state. Otherwise it only logs
    // and leaves the status unchanged.
    if (getEnabled() && isRunning() && Sys.atSteadyState())
    {   
      //Read current status of the device
      SbcUtil.log_driver.log(java.util.logging.Level.INFO, "Device pinging: " + getDisplayName(null));
      
      SbcRequestMessage requestMessage = formPingRequest();
      // The ping waits at most the configured read timeout for the reply.
      requestMessage.setResponseTimeOut(getReadTimeout());

      try
      {
        NComm comm = getSbcIpDriverNetwork().getUdpConfig().comm();

        // sendRequest waits for the reply and throws when none comes, so reaching the next line
        // means the device answered.
        comm.sendRequest(requestMessage);
        
        // The status is set ok before the information reads, since those requests go through the
        // same device.
        pingOk();
        setStatus(BStatus.ok);
        
        SbcUtil.log_driver.log(java.util.logging.Level.INFO, "Reading PCD Information: " + getDisplayName(null));
        //Reading Device Information
        readDeviceInformation();
        SbcUtil.sendProgramInfoRequest(this);
        pingAllSubStations();
      }
      catch (Exception e)
      {
        // A failure at any step, including sendProgramInfoRequest after pingOk, marks this device
        // and all substations down with the exception's message.
        SbcUtil.log_driver.log(java.util.logging.Level.SEVERE, "Device down or not reachable " + getDisplayName(null), e);
        pingFail(e.getMessage());
        updateAllSubstations(e.getMessage());
      }
    }
    else
    {
      SbcUtil.log_driver.log(java.util.logging.Level.INFO, "Unable to ping due to device disabled");
    }
  }
  
  /**
   * Disables\Enables all substations.
   * @param isHeadStationEnabled  True enables and False will disable.
   */
  private void disableAllSubstations(boolean isHeadStationEnabled)
  {
    
    BSbcSubStation[] subStations = getChildren(BSbcSubStation.class);
    
    for (BSbcSubStation subStation : subStations)
    {
      try 
      {
        if (Objects.nonNull(subStation))
        {
          subStation.setEnabled(isHeadStationEnabled);
        }
      }
      catch (Exception exp)
      {
        if (SbcUtil.log_driver.isLoggable(Level.FINER))
        {
          SbcUtil.log_driver.log(Level.SEVERE, String.format("Unable to update fault state to sub station: %s", subStation.getSlotPath().toString()), exp);
        }
      }
    }
  }

  /**
   * Update all the substations as server is down.
   */
  private void updateAllSubstations(String message)
  {
    BSbcSubStation[] subStations = getChildren(BSbcSubStation.class);

    for (BSbcSubStation subStation : subStations)
    {
      try
      {
        if (Objects.nonNull(subStation))
        {
          subStation.pingFail(message);
        }
      }
      catch (Exception exp)
      {
        if (SbcUtil.log_driver.isLoggable(Level.FINER))
        {
          SbcUtil.log_driver.log(Level.SEVERE, String.format("Unable to update fault state to sub station: %s", subStation.getSlotPath().toString()), exp);
        }
      }
    }
  }

  /**
   * Pings all sub stations connected to the head station.
   */
  private void pingAllSubStations()
  {
    try
    {
      //Incase if this is a Head Station also, then look for sub station pings.
      //If this is a sub station then don't ping any sub stations.
      if ("Head Station".equalsIgnoreCase(getDeviceType()))
      {
        pingSubstations();
      }
    }
    catch (Exception exp)
    {
      if (SbcUtil.log_driver.isLoggable(Level.FINER))
      {
        SbcUtil.log_driver.log(Level.FINER, "Unexpected error while pinging sub stations of " + getDisplayName(null), exp);
      }
    }
  }

  /**
   * Reads the device information.
   */
  private void readDeviceInformation()
  {
    try
    {
      BSbcDeviceInformation information = getDeviceInformation();

      // Device information is read only when its component is running.
      if (information.isRunning())
      {
        //Invoke read device info action.
        getDeviceInformation().invoke(BSbcDeviceInformation.readSystemInfo, null);
      }
    }
    catch (Exception exp)
    {
      if (SbcUtil.log_driver.isLoggable(Level.FINER))
      {
        SbcUtil.log_driver.log(Level.FINER, "Unexpected error while reading device information of " + getDisplayName(null), exp);
      }
    }
  }

  /**
   * Forms the ping request to read PCD status.
   *
   * @return SbcMessage ping request message.
   */
  private SbcRequestMessage formPingRequest()
  {
    //Select an unique sequence number
    int nextSeqNo = getSbcIpDriverNetwork().getSequenceNumber();
    
    SbcRequestMessage requestMessage = new SbcRequestMessage(getStationId(), nextSeqNo);
    requestMessage.setAddress(getIpAddress());
    
    ReadPcdStatus readPcdStatus = ReadPcdStatus.getInstance();
    requestMessage.appendPayload(readPcdStatus.getPayload());
    
    return requestMessage;
  }  

  /**
   * Invoke method - doReadMultiPoints.
   */
  public void doReadMultiPoints()
  {
    if (!isRunning())
    {
      return;
    }
    
    if (SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
    {
      SbcUtil.sbcPointPoll.log(Level.FINEST, String.format("%s **** started polling points data.", getDisplayName(null)));
    }
    // A new cycle builds frames only when all three queues are empty. While any frames remain,
    // the remaining frames are sent instead. Expired requests are dropped in both cases.
    if (textPoints.isEmpty() && otherPoints.isEmpty() && clockPoints.isEmpty())
    {
      try
      {
        checkForTimeOutsAndInitiateNextSet();
        if (SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
        {
          SbcUtil.sbcPointPoll.log(Level.FINEST, String.format("%d **** total number of points which are ready for polling.", pointSubscriptionList.size()));
        }
        if (!pointSubscriptionList.isEmpty())
        {
          formSubscribedPointsInFrames();
          pollPointData();
        }
      }
      catch (Exception exp)
      {
        if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
        {
          SbcUtil.sbcPointPoll.log(Level.FINER, "Error occurred while polling points data.", exp);
        }
      }
    }
    else
    {
      checkForTimeOutsAndInitiateNextSet();
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
      {
        SbcUtil.sbcPointPoll.log(Level.FINEST, String.format("%s of %d - other points***********%d text points", getDisplayName(null), otherPoints.size(), textPoints.size()));
        SbcUtil.sbcPointPoll.log(Level.FINEST, String.format("%s **** previous points poll is still in progress.", getDisplayName(null)));
      }
    }
  }

  /**
   * Drops the timed out requests from the response waiting maps and initiates the next set.
   */
  private void checkForTimeOutsAndInitiateNextSet()
  {
    Set<Map.Entry<Object, BAbsTime>> entrySet = tagTimestampMap.entrySet();

    for (Map.Entry<Object, BAbsTime> entry : entrySet)
    {
      // A request counts as expired once it is older than the read timeout plus 250 ms, which is
      // 500 ms with the default of 250.
      if (entry.getValue().delta(BAbsTime.now()).getMillis() > (getReadTimeout() + 250))
      {
        if (tagPointsMap.containsKey(entry.getKey()))
        {
          tagPointsMap.remove(entry.getKey());
        }
        if (tagTextPointsMap.containsKey(entry.getKey()))
        {
          tagTextPointsMap.remove(entry.getKey());
        }
        if (tagClockPointsMap.containsKey(entry.getKey()))
        {
          tagClockPointsMap.remove(entry.getKey());
        }
        //Remove from tag text points map also if this is a Text point
        tagTextPointsMap.remove(entry.getKey());
        tagTimestampMap.remove(entry.getKey());
        getSbcIpDriverNetwork().removeTag(entry.getKey());
      }
    }
    // This is the only path that resumes queued clock frames, since processNextSet never polls
    // clockPoints.
    pollPointData();
  }

  /**
   * Group the subscribed points into frames with max no of 30 points
   */
  private void formSubscribedPointsInFrames()
  {
    List<byte[]> payloadList = new ArrayList<>();
    List<BControlPoint> controlPointList = new ArrayList<>();
    List<byte[]> clockPayloadList = new ArrayList<>();
    List<BControlPoint> clockControlPointList = new ArrayList<>();

    // position counts non-clock points, including those whose sub-request could not be built, and
    // a frame closes when it reaches 30. For example, 65 such points give frames of 30, 30 and 5.
    int position = 1;
    BSbcProxyExt proxyPointCharacteristics;
    for (int index = 0; index < pointSubscriptionList.size(); index++)
    {
      BControlPoint point = pointSubscriptionList.get(index);
      //Prepare single request for each point which is simple and group requests upto max of 30 reqs 
      if (isClock(point))
      {
        proxyPointCharacteristics = (BSbcProxyExt) point.getProxyExt();
        // The memory address must be a decimal integer. Otherwise NumberFormatException reaches
        // the catch in doReadMultiPoints and frame building stops for this cycle.
        int memoryAddress = Integer.parseInt(proxyPointCharacteristics.getMemoryAddress());

        //One register for each of the 14 weekday on/off slots
        for (int clockIndex = 0; clockIndex < 14; clockIndex++)
        {
          ISbcMessage subRequest = getClockRequest(memoryAddress);
          if (subRequest != null)
          {
            clockPayloadList.add(subRequest.getPayload());
            clockControlPointList.add(point);
          }
          memoryAddress++;
        }

        PointData data = new PointData(clockControlPointList, clockPayloadList);
        clockPoints.add(data);
        clockPayloadList = new ArrayList<>();
        clockControlPointList = new ArrayList<>();
      }
      else if (isTextRAM(point))
      {
        textPoints.add(point);
      }
      else
      {
        ISbcMessage subRequest = getSubRequest(point);
        if (subRequest != null)
        {
          payloadList.add(subRequest.getPayload());
          controlPointList.add(point);
        }
        //Per frame take only 30 points
        if (position == NUMBER_OF_POINTS_PER_FRAME)
        {
          position = 0;
          PointData data = new PointData(controlPointList, payloadList);
          otherPoints.add(data);
          payloadList = new ArrayList<>();
          controlPointList = new ArrayList<>();
        }
        position++;
      }
    }
    if (!clockPayloadList.isEmpty())
    {
      PointData data = new PointData(clockControlPointList, clockPayloadList);
      clockPoints.add(data);
    }
    if (!payloadList.isEmpty())
    {
      PointData data = new PointData(controlPointList, payloadList);
      otherPoints.add(data);
    }
  }

  /**
   * Initiates point polling in a sequential manner
   */
  private void pollPointData()
  {
    if (SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
    {
      SbcUtil.sbcPointPoll.log(Level.FINEST, String.format("%s **** total number of points which are polling other than text/text rams is %d", getDisplayName(null), otherPoints.size()));
      SbcUtil.sbcPointPoll.log(Level.FINEST, String.format("%s **** total number of text/text rams which are polling is %d", getDisplayName(null), textPoints.size()));
      SbcUtil.sbcPointPoll.log(Level.FINEST, String.format("%s **** total number of clock points which are polling is %d", getDisplayName(null), clockPoints.size()));
    }
    // Queues are served in strict priority: clock frames, then other frames, then text points. A
    // lower queue waits until the ones above it are empty.
    if (!clockPoints.isEmpty())
    {
      pollClockPointsData();
    }
    else if (!otherPoints.isEmpty())
    {
      pollOtherPointsData();
    }
    else if (!textPoints.isEmpty())
    {
      pollTextPointData();
    }
  }

  /**
   * Polls the clock points data. Number of requests depends on number of parallel point polls set.
   */
  private void pollClockPointsData()
  {
    // Sends up to numberParallelPointPolls frames (1 to 5) together, or fewer if the queue runs
    // out.
    for (int index = 0; index < getNumberParallelPointPolls(); index++)
    {
      PointData data = clockPoints.poll();
      if (data == null)
      {
        break;
      }
      sendMultiMediaRequest(data.getRequestDataList(), data.getActualPointList(), true);
    }
  }

  /**
   * Polls the other points data. Number of requests depends on number of parallel point polls set.
   */
  private void pollOtherPointsData()
  {
    for (int index = 0; index < getNumberParallelPointPolls(); index++)
    {
      PointData data = otherPoints.poll();
      if (data == null)
      {
        break;
      }
      sendMultiMediaRequest(data.getRequestDataList(), data.getActualPointList(), false);
    }
  }

  /**
   * Polls the text points data.
   */
  private void pollTextPointData()
  {
    // Text points go one per call, because each one needs a size reply before its text can be
    // read.
    BControlPoint point = textPoints.poll();
    if (point != null)
    {
      sendReadTextRequests(point);
    }
  }

  /**
   * True, if the control point is Text or TextRam false otherwise.
   *
   * @param controlPoint
   * @return true or false
   */
  private boolean isTextRAM(BControlPoint controlPoint)
  {
    int mediaType = getSbcMediaType(controlPoint);
    // Ordinals 10 and 11 are the Text and Text RAM types, which take the size-then-text path
    // instead of a frame.
    return mediaType == BSbcMediaTypeEnum.TEXT_RAM || mediaType == BSbcMediaTypeEnum.TEXT;
  }

  /**
   * True if the control point is clock point false otherwise.
   *
   * @param controlPoint
   * @return true or false
   */
  private boolean isClock(BControlPoint controlPoint)
  {
    boolean isClockMemory = false;
    int mediaType = getSbcMediaType(controlPoint);
    // Ordinal 12 points are read as 14 consecutive registers instead of one value.
    if (mediaType == BSbcMediaTypeEnum.CLOCK)
    {
      isClockMemory = true;
    }
    return isClockMemory;
  }

  //Used to get the media type ordinal of a point.
  public int getSbcMediaType(BControlPoint bControlPoint)
  {
    // The point must have a "mediaType" slot holding a BSbcMediaTypeEnum. Only its ordinal is used
    // from here on.
    BSbcMediaTypeEnum sbcMediaType = (BSbcMediaTypeEnum) bControlPoint.get("mediaType");
    return sbcMediaType.getOrdinal();
  }

  /**
   * Returns the apt sub-request for the input local index of memory for the point.
   */
  public ISbcMessage getSubRequest(BControlPoint bControlPoint)
  {
    ISbcMessage subRequest = null;
    BSbcProxyExt sbcDriverProxyExt;
    try
    {
      sbcDriverProxyExt = (BSbcProxyExt) bControlPoint.getProxyExt();

      int mediaType = getSbcMediaType(bControlPoint);
      // The memory address is parsed as a decimal integer. Any failure here is logged and returns
      // null, which leaves the point out of its frame.
      switch (mediaType)
      {
        case BSbcMediaTypeEnum.FLAG:
        case BSbcMediaTypeEnum.FLAG_VOLATILE:
          subRequest = new ReadSingleByteCommand(Integer.parseInt(sbcDriverProxyExt.getMemoryAddress()), SbcConstants.READ_FLAG);
          break;
        case BSbcMediaTypeEnum.INPUT:
          subRequest = new ReadSingleByteCommand(Integer.parseInt(sbcDriverProxyExt.getMemoryAddress()), SbcConstants.READ_INPUT);
          break;
        case BSbcMediaTypeEnum.OUTPUT:
          subRequest = new ReadSingleByteCommand(Integer.parseInt(sbcDriverProxyExt.getMemoryAddress()), SbcConstants.READ_OUTPUT);
          break;
        case BSbcMediaTypeEnum.TIMER:
          subRequest = new ReadTimer(Integer.parseInt(sbcDriverProxyExt.getMemoryAddress()));
          break;
        case BSbcMediaTypeEnum.COUNTER:
          subRequest = new ReadSingleByteCommand(Integer.parseInt(sbcDriverProxyExt.getMemoryAddress()), SbcConstants.READ_COUNTER_COMMAND);
          break;
        case BSbcMediaTypeEnum.DB_RAM:
          BString dbElementText = (BString) bControlPoint.get("dbElement");
          int dbElem = Integer.parseInt(dbElementText.getString());
          BSbcDbRam dbRam = (BSbcDbRam) bControlPoint.getNavParent();
          // DB element points take their memory address from the parent BSbcDbRam block. It is
          // written into the proxy before the request is built, so the parent must be a BSbcDbRam.
          sbcDriverProxyExt.setMemoryAddress(dbRam.getBlockDetails().getMemoryAddress());
          subRequest = new ReadDbElement(Integer.parseInt(sbcDriverProxyExt.getMemoryAddress()), SbcConstants.READ_COUNT, dbElem);
          break;
        default:
          // Any media ordinal not listed is read as a register.
          subRequest = new ReadRegister(Integer.parseInt(sbcDriverProxyExt.getMemoryAddress()));
          break;
      }
    }
    catch (Exception e)
    {
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.sbcPointPoll.log(Level.FINER, "Error occurred during preparing sub request for a control point", e);
      }
    }
    return subRequest;
  }

  /**
   * Returns the apt sub-request for the input local index of memory for the clock point.
   */
  public ISbcMessage getClockRequest(int memoryAddress)
  {
    ISbcMessage subRequest = null;
    try
    {
      subRequest = new ReadRegister(memoryAddress);
    }
    catch (Exception e)
    {
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.sbcPointPoll.log(Level.FINER, "Error occurred during preparing sub request for a control point", e);
      }
    }
    return subRequest;
  }

  /**
   * Sends the request to poll all points data
   */
  private void sendMultiMediaRequest(List<byte[]> subRequestList, List<BControlPoint> pointList, boolean isClockRequest)
  {

    try
    {
      int nextSeqNo = getSbcIpDriverNetwork().getSequenceNumber();
      SbcRequestMessage requestMessage = new SbcRequestMessage(getStationId(), nextSeqNo);
      requestMessage.setResponseTimeOut(getReadTimeout());
      Multimedia multimediaCommand = new Multimedia(subRequestList);
      requestMessage.appendPayload(multimediaCommand.getPayload());
      requestMessage.setAddress(getIpAddress());
      // The tag maps and timestamp are filled before sendMessage, so a reply that comes back at
      // once still finds its tag.
      getSbcIpDriverNetwork().addTag(requestMessage.getTag(), this);
      if (isClockRequest)
      {
        tagClockPointsMap.put(requestMessage.getTag(), pointList);
      }
      else
      {
        tagPointsMap.put(requestMessage.getTag(), pointList);
      }
      // The send time is recorded so checkForTimeOutsAndInitiateNextSet can drop this request if
      // no reply comes back.
      tagTimestampMap.put(requestMessage.getTag(), BAbsTime.make());
      logPoints(requestMessage.getTag(), pointList, "REQUEST");
      NComm comm = getSbcIpDriverNetwork().getUdpConfig().comm();
      comm.sendMessage(requestMessage);
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
      {
        SbcUtil.sbcPointPoll.log(Level.FINEST, getDisplayName(null).concat("===Sending request to poll points data with tag===").concat(requestMessage.getTag().toString()));
      }
    }
    catch (Exception e)
    {
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.sbcPointPoll.log(Level.FINER, "Error occurred during sending multimedia request", e);
      }
    }
  }

  /**
   * Sends the TEXT/TEXTRAM size request for a text point. The text itself is read when the response arrives.
   */
  private void sendReadTextRequests(BControlPoint point)
  {
    try
    {
      pollTextPointSize(point);
    }
    catch (Exception e)
    {
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.sbcPointPoll.log(Level.FINER, "Something went wrong while reading TEXT for the control point:: " + point.getName() + "\n" + e.getMessage(), e);
      }
    }
  }

  /**
   * Sends the request for reading the size of a Text/Text RAM point.
   *
   * @param controlPoint - The controlPoint containing the memory address to be polled.
   */
  public void pollTextPointSize(BControlPoint controlPoint) throws Exception
  {
    if (SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
    {
      SbcUtil.sbcPointPoll.log(Level.FINEST, " Reading size of the Text/Text RAM Point :: " + controlPoint.getName());
    }

    BSbcProxyExt proxyExt = (BSbcProxyExt) controlPoint.getProxyExt();
    int nextSeqNo = getSbcIpDriverNetwork().getSequenceNumber();
    SbcRequestMessage requestMessage = new SbcRequestMessage(getStationId(), nextSeqNo);
    requestMessage.setResponseTimeOut(getReadTimeout());
    // Asks only for the size of the text block. The text itself is read in
    // processTextPointResponse once the size arrives.
    ISbcMessage readPoint = new ReadDBSize(Integer.parseInt(proxyExt.getMemoryAddress()), SbcConstants.PCD_TEXT_BLOCK_TYPE);
    try
    {
      requestMessage.appendPayload(readPoint.getPayload());
      requestMessage.setAddress(getIpAddress());
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
      {
        SbcUtil.sbcPointPoll.log(Level.FINEST, "**** The ip address set in getTextSizeOfPoint :: " + getIpAddress());
      }
      // The point and timestamp are recorded before sending. The point and network tag are removed
      // again if sending fails.
      tagTextPointsMap.put(requestMessage.getTag(), controlPoint);
      tagTimestampMap.put(requestMessage.getTag(), BAbsTime.make());
      getSbcIpDriverNetwork().addTag(requestMessage.getTag(), this);
      NComm comm = getSbcIpDriverNetwork().getUdpConfig().comm();
      comm.sendMessage(requestMessage);
    }
    catch (Exception e)
    {
      // Undoes the registration so a request that never went out is not waited on.
      tagTextPointsMap.remove(requestMessage.getTag());
      getSbcIpDriverNetwork().removeTag(requestMessage.getTag());
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.sbcPointPoll.log(Level.FINER, " Something went wrong while reading TEXT SIZE of a control point\n", e);
      }
    }
  }

  /**
   * Reads the entire Tex/Textram point present inside the memory address. Since one request only considers 16 bytes of data, the entire Text
   * data is read using multiple requests and a single status String is consolidated and maintained.
   *
   * @param controlPoint - The control point holding the memory address for reading Text/ Text Ram points.
   * @param count - The number of characters of the text.
   * @return The string value of the memory pointed by the control point
   * @throws Exception -
   */
  public String sendRequestForTextByMemory(BControlPoint controlPoint, int count) throws Exception
  {
    BSbcProxyExt proxyExt = (BSbcProxyExt) controlPoint.getProxyExt();
    // Splits the text into 16-character requests and rounds up. A count of 40 gives 3 requests, at
    // positions 0, 16 and 32. A count of 0 sends nothing and returns an empty string.
    int noOfReq = count / 16;
    int charCountAtEnd = count % 16;

    if (charCountAtEnd != 0)
    {
      noOfReq = noOfReq + 1;
    }

    int position = 0;
    // ReadText takes one less than the number of characters wanted, so 15 asks for a full
    // 16-character chunk.
    int charToRead = 15;
    TypedOutputStream bytesOfText = new TypedOutputStream();
    for (int i = 0; i < noOfReq; i++)
    {
      if (i == (noOfReq - 1) && charCountAtEnd > 0)
      {
        // The last, partial chunk asks for the remainder less one. For a count of 40 the third
        // request passes 7 and reads 8 characters.
        charToRead = charCountAtEnd - 1;
        if (SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
        {
          SbcUtil.sbcPointPoll.log(Level.FINEST, String.format("No of bytes to be read from last request :: %d", charCountAtEnd));
        }
      }
      ReadText readTxt = new ReadText(Integer.parseInt(proxyExt.getMemoryAddress()), charToRead, position);
      int nextSeqNo = getSbcIpDriverNetwork().getSequenceNumber();
      SbcRequestMessage requestNextText = new SbcRequestMessage(getStationId(), nextSeqNo);
      requestNextText.setResponseTimeOut(getReadTimeout());
      requestNextText.setAddress(getIpAddress());
      requestNextText.appendPayload(readTxt.getPayload());
      NComm comm = getSbcIpDriverNetwork().getUdpConfig().comm();
      SbcResponseMessage responseNextText = (SbcResponseMessage) (comm.sendRequest(requestNextText));

      byte[] respMsg = responseNextText.getResponsePayload();

      // Keeps the reply without its first 9 and last 2 bytes. A reply shorter than 11 bytes adds
      // nothing, so the text just comes back shorter.
      if (respMsg.length >= 11)
      {
        bytesOfText.write(Arrays.copyOfRange(respMsg, 9, respMsg.length - 2));
      }
      position = position + 16;
    }

    // trim() drops leading and trailing spaces and control characters, which removes padding left
    // in the last chunk.
    return new String(bytesOfText.toByteArray(), "UTF-8").trim();
  }

  /**
   * Updates the value of the control point when the text of the SB point has been read
   */
  public void updatePointValue(BControlPoint bControlPoint, String displayText)
  {
    BSbcProxyExt proxyExt = (BSbcProxyExt) bControlPoint.getProxyExt();
    proxyExt.readOk(new BStatusString(displayText, BStatus.ok));
  }

  /**
   *
   * This public method is used to synchronously send any request of text by memory. This can be used by different point implementations to
   * read the text.
   *
   * Eg: The entire Tex/Textram point present inside the memory address. Since one request only considers 16 bytes of data, the entire Text
   * data is read using multiple requests and a single status String is consolidated and maintained.
   *
   * @param memoryAddress - The memory address of the Text/ Text Ram point.
   * @return The string value of the memory at the given address
   * @throws Exception -
   */
  public String sendRequestForTextByMemory(String memoryAddress) throws Exception
  {
    int count = getTextSizeOfPoint(memoryAddress);
    // Uses the same 16-character chunking as the control point overload. When the size read fails
    // it is 0, so no text requests are sent and an empty string is returned.
    int noOfReq = count / 16;
    int charCountAtEnd = count % 16;
    if (charCountAtEnd != 0)
    {
      noOfReq = noOfReq + 1;
    }
    int position = 0;
    int charToRead = 15;
    TypedOutputStream bytesOfText = new TypedOutputStream();
    for (int i = 0; i < noOfReq; i++)
    {
      if (i == (noOfReq - 1) && (charCountAtEnd > 0))
      {
        charToRead = charCountAtEnd - 1;
        if (SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
        {
          SbcUtil.sbcPointPoll.log(Level.FINEST, String.format("No of bytes to be read from last request :: %d", charCountAtEnd));
        }
      }
      ReadText readTxt = new ReadText(Integer.parseInt(memoryAddress), charToRead, position);
      int nextSeqNo = getSbcIpDriverNetwork().getSequenceNumber();
      SbcRequestMessage requestNextText = new SbcRequestMessage(getStationId(), nextSeqNo);
      requestNextText.setResponseTimeOut(getReadTimeout());
      requestNextText.setAddress(getIpAddress());
      requestNextText.appendPayload(readTxt.getPayload());
      NComm comm = getSbcIpDriverNetwork().getUdpConfig().comm();
      SbcResponseMessage responseNextText = (SbcResponseMessage) (comm.sendRequest(requestNextText));

      byte[] respMsg = responseNextText.getResponsePayload();
      if (respMsg.length >= 11)
      {
        bytesOfText.write(Arrays.copyOfRange(respMsg, 9, respMsg.length - 2));
      }
      position = position + 16;
    }
    return new String(bytesOfText.toByteArray(), "UTF-8").trim();
  }

  /**
   *
   * This public method is used to synchronously get the text size of the memory point.
   *
   * @param memoryAddress - the memory address of the point type Text/Text RAM.
   * @return the size of the text.
   */
  public int getTextSizeOfPoint(String memoryAddress)
  {
    int nextSeqNo = getSbcIpDriverNetwork().getSequenceNumber();
    SbcRequestMessage requestMessage = new SbcRequestMessage(getStationId(), nextSeqNo);
    requestMessage.setResponseTimeOut(getReadTimeout());
    ISbcMessage readPoint = new ReadDBSize(Integer.parseInt(memoryAddress), SbcConstants.PCD_TEXT_BLOCK_TYPE);
    try
    {
      requestMessage.appendPayload(readPoint.getPayload());
      requestMessage.setAddress(getIpAddress());
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
      {
        SbcUtil.sbcPointPoll.log(Level.FINEST, "**** The ip address set in getTextSizeOfPoint :: " + getIpAddress());
      }
      NComm comm = getSbcIpDriverNetwork().getUdpConfig().comm();
      SbcResponseMessage msg = (SbcResponseMessage) (comm.sendRequest(requestMessage));
      byte[] respMsg = msg.getResponsePayload();
      TypedOutputStream outputStream = new TypedOutputStream();
      // A zero byte goes in front of the three size bytes at offsets 9 to 11, so readInt sees a
      // non-negative 24-bit value. For example, bytes 00 01 2C give 300.
      outputStream.write(0);
      outputStream.write(Arrays.copyOfRange(respMsg, 9, 12));
      ByteBuffer buffer = new ByteBuffer(outputStream.toByteArray());
      return buffer.readInt();
    }
    catch (Exception e)
    {

      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.sbcPointPoll.log(Level.FINER, " Something went wrong while reading TEXT SIZE of a control point\n", e);
      }
    }
    // Any failure, including a reply too short for the size bytes, yields 0 rather than an
    // exception.
    return 0;

  }

  /**
   * Assigns value to the point
   */
  public void assignPointValue(BControlPoint bControlPoint, byte[] value, int clockSlotDisplayIndex)
  {
    BSbcProxyExt sbcDriverProxyExt = (BSbcProxyExt) bControlPoint.getProxyExt();
    // The proxy's data format ordinal selects the byte conversion for register and DB element
    // values.
    int dataFormat = sbcDriverProxyExt.getDataFormat().getOrdinal();
    try
    {
      switch (getSbcMediaType(bControlPoint))
      {
        case BSbcMediaTypeEnum.REGISTER:
        case BSbcMediaTypeEnum.DB_RAM:
          sbcDriverProxyExt.readOk(new BStatusNumeric(
                  SbcByteConverter.convertToAppropriateValue(dataFormat, value),
                  BStatus.ok));
          break;
        case BSbcMediaTypeEnum.REGISTER_FLOAT:
          sbcDriverProxyExt.readOk(new BStatusNumeric(
                  SbcByteConverter.convertToAppropriateValueForRegFloat(dataFormat, value),
                  BStatus.ok));
          break;
        case BSbcMediaTypeEnum.TIMER:
        case BSbcMediaTypeEnum.COUNTER:
          // Ordinals 6 and 7 always convert with data format 2, whatever format the proxy is set
          // to.
          sbcDriverProxyExt.readOk(new BStatusNumeric(
                  SbcByteConverter.convertToAppropriateValue(BSbcRegisterTypeEnum.UNSIGNED_INT, value),
                  BStatus.ok));
          break;
        case BSbcMediaTypeEnum.CLOCK:
          try
          {
            // Clock values go into the slot property named by clockSlotDisplayIndex, not to the
            // proxy. The proxy's out value is set afterwards, in processClockPointResponse.
            bControlPoint.set(clock7daySlots[clockSlotDisplayIndex], new BStatusNumeric(
                    SbcByteConverter.convertToAppropriateValue(dataFormat, value),
                    BStatus.ok));
          }
          catch (Exception e)
          {
            if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
            {
              SbcUtil.log_driver.log(Level.FINER, "Error while updating clock slots", e);
            }
          }

          break;
        default:
          // Any other media ordinal is read as a boolean that is true when the first byte is
          // non-zero.
          Boolean readVal = value[0] != 0x00;
          sbcDriverProxyExt.readOk(new BStatusBoolean(readVal, BStatus.ok));
      }
    }
    catch (Exception e)
    {
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.log_driver.log(Level.FINER, "Error occurred while assigning value to the point", e);
      }
    }
  }

  /**
   * Invoke method - doReadAlarms.
   */
  public void doReadAlarms()
  {
    // Alarms and HD logs are read only while the device status is ok and it is running. The busy
    // flag is cleared on this path as well.
    if (!isDeviceStatusOk() || !isRunning()) {
      changeDataPollingStatus(false);
      SbcUtil.log_driver.log(java.util.logging.Level.INFO, "Either device (" + getDisplayName(null) + ") is down/disabled for reading alarms & hd logs");
      return;
    }
    
    // While a poll is in progress, another invocation returns at once instead of overlapping it.
    if (!isDataPolling()) {
      try
      {
        changeDataPollingStatus(true);
        try 
        {
          BSbcAlarms sbcAlarms = getAlarms();
          BSbcAlarmList[] alarmLists = sbcAlarms.getChildren(BSbcAlarmList.class);
          processAlarms(alarmLists);
          processSubStationAlarms();
        }
        catch (Exception exp) 
        {
          if (SbcUtil.sbcAlarmPoll.isLoggable(Level.FINER))
          {
            SbcUtil.sbcAlarmPoll.log(Level.FINER, String.format("Unexpected error while polling alarms form : %s", getDisplayName(null)), exp);
          }
        }
        
        // HD logs are polled even when alarm processing failed.
        try 
        {
          pollHdLogs();
        }
        catch (Exception exp) 
        {
          if (SbcUtil.log_driver.isLoggable(Level.FINER))
          {
            SbcUtil.log_driver.log(Level.FINER, String.format("Unexpected error while polling hd logs form : %s", getDisplayName(null)), exp);
          }
        } 
      }
      finally
      {
        // The flag is cleared in finally, so an exception cannot leave alarm polling blocked.
        changeDataPollingStatus(false);
      }
    }
  }

  /**
   * Triggers the polling of the HD Logs once the configured number of alarm polls is reached.
   */
  private void pollHdLogs()
  {
    // With numberOfAlarmPolls at 3, HD logs are queued on every third call. The counter returns to
    // 0 even when queueing fails.
    setCompletedAlarmPolls(getCompletedAlarmPolls() + 1);
    if (getCompletedAlarmPolls() >= getNumberOfAlarmPolls())
    {
      try 
      {
        // The queue identifies the device by its encoded handle ord.
        SbcQueueManager.next(getHandleOrd().encodeToString());
      }
      catch (Exception exp) 
      {
        if (SbcUtil.log_driver.isLoggable(Level.FINER))
        {
          SbcUtil.log_driver.log(Level.FINER, String.format("Unexpected error while polling hd logs form : %s", getDisplayName(null)), exp); 
        }
      }  
      finally 
      {
        //Reset the counter
        setCompletedAlarmPolls(0);
      }
    }
  }

  /**
   * Processes all the alarms of all the sub stations.
   */
  private void processSubStationAlarms()
  {
    String baseOrd = getAbsoluteOrd().toString();
    // Uses BQL to collect every SbcDevice below this device's ord and processes each one's alarm
    // lists in turn.
    String bqlStr = baseOrd + "|bql:select * from sbc:SbcDevice";
    BITable devices = (BITable) BOrd.make(bqlStr).resolve(this).get();
    
    try (TableCursor<BIObject> deviceCursor = devices.cursor()) {
      while (deviceCursor.next()) {
        BSbcDevice device = (BSbcDevice) deviceCursor.get();
        if (device != null) {
          BSbcAlarmList[] alarmLists = device.getAlarms().getChildren(BSbcAlarmList.class);
          processAlarms(alarmLists);
        }    
      }
    }
  }

  /**
   * Processes all alarms of a device.
   * 
   * @param alarmLists  Alarms lists of a device.
   */
  private void processAlarms(BSbcAlarmList[] alarmLists)
  {
    for (BSbcAlarmList alarmList : alarmLists)
    {
      alarmList.invoke(BSbcAlarmList.execute, null);
      
      try
      {
        // Waits one second after starting each alarm list before checking its poll status.
        Thread.sleep(SLEEP_TIME);
      }
      catch (Exception ie)
      {
        SbcUtil.log_driver.log(Level.SEVERE, "Interrupted!", ie);
      }

      // Re-reads getPollStatus until it turns false. Lists are therefore handled one after
      // another, and doReadAlarms does not return until all are finished.
      boolean polling = alarmList.getPollStatus();

      while (polling)
      {
        polling = alarmList.getPollStatus();
      }
    }
  }

  /**
   * Get the property "icon"
   */
  public BIcon getIcon() {
    // A dynamic "icon" slot overrides the type's default icon.
    BValue dynamic = get("icon");
    return (dynamic instanceof BIcon) ? (BIcon) dynamic : icon;
  }

  //Bicon for SbcDevice
  public static final BIcon icon =
    BIcon.make("module://sbc/resources/images/PCD3.png");

  /**
   * Concrete implementation polls all points.
   */
  public void doPoll()
  {
    if (!isRunning() || !Sys.atSteadyState())
    {
      return;
    }
    
    // Points are polled only while the device status is ok. readMultiPoints is then queued on the
    // worker through post.
    if (isDeviceStatusOk()) 
    {
      invoke(readMultiPoints, null);
    }
  }
  
  /**
   * Called when the station is in steady state.
   * 
   * @throws Exception 
   */
  @Override
  public void atSteadyState() throws Exception 
  {
    atSteady = true;
  }
  
  /**
   * Receives the response and updates the points.
   *
   * @param responseMessage
   */
  public void receiveResponse(SbcResponseMessage responseMessage)
  {
    if (SbcUtil.sbcPointPoll.isLoggable(Level.FINEST))
    {
      SbcUtil.sbcPointPoll.log(Level.FINEST, getDisplayName(null).concat("===Received response to poll points data with tag===").concat(responseMessage.getTag().toString()));
    }
    // Tag maps are checked in the order clock, text, other. A tag found in none of them, such as
    // one already dropped on timeout, is ignored.
    if (tagClockPointsMap.containsKey(responseMessage.getTag()))
    {
      processClockPointResponse(responseMessage);
    }
    else if (tagTextPointsMap.containsKey(responseMessage.getTag()))
    {
      processTextPointResponse(responseMessage);
    }
    else if (tagPointsMap.containsKey(responseMessage.getTag()))
    {
      processOtherPointsResponse(responseMessage);
    }
  }

  /**
   * When the response of a text point is received, subsequent polls are initiated to read all the data of the text.
   *
   * @param responseMessage
   */
  private void processTextPointResponse(SbcResponseMessage responseMessage)
  {
    try
    {
      BControlPoint controlPoint = tagTextPointsMap.get(responseMessage.getTag());
      byte[] respMsg = responseMessage.getResponsePayload();
      TypedOutputStream outputStream = new TypedOutputStream();
      // Decodes the size the same way as getTextSizeOfPoint. That size drives the synchronous
      // chunked read below, which runs on the thread that delivered this response.
      outputStream.write(0);
      outputStream.write(Arrays.copyOfRange(respMsg, 9, 12));
      ByteBuffer buffer = new ByteBuffer(outputStream.toByteArray());
      String data = sendRequestForTextByMemory(controlPoint, buffer.readInt());
      updatePointValue(controlPoint, data);
    }
    catch (Exception exp)
    {
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.sbcPointPoll.log(Level.FINER, "Unexpected error while reading text point data. ", exp);
      }
    }
    finally
    {
      // Both entries are cleared whatever happened, so a failed text read does not hold up the
      // queue. The next text point is only sent once this one is finished, so text points are read
      // one at a time.
      tagTextPointsMap.remove(responseMessage.getTag());
      tagTimestampMap.remove(responseMessage.getTag());
      if (!textPoints.isEmpty())
      {
        pollTextPointData();
      }
    }
  }

  /**
   * Processes the slot values and assigns the values to corresponding 14 slots.
   *
   * @param responseMessage
   */
  private void processClockPointResponse(SbcResponseMessage responseMessage)
  {
    try
    {
      byte[] trimmedRespMsg = responseMessage.getResponsePayload();
      byte[] ackNak = Arrays.copyOfRange(trimmedRespMsg, 8, 9);
      List<BControlPoint> pointList = tagClockPointsMap.get(responseMessage.getTag());
      logPoints(responseMessage.getTag(), pointList, "RESPONSE");

      // Byte 8 of the reply is 1 for an acknowledged read. Any other value leaves every point in
      // the frame unchanged.
      if (ackNak.length > 0 && ackNak[0] == SbcConstants.SBC_RESPONSE_ACK)
      {
        //First byte after ACK/Nak represents the length of the point returned hence extracting from 10th index
        byte[] responseArray = Arrays.copyOfRange(trimmedRespMsg, 10, trimmedRespMsg.length - 2);
        int wCount = -1;
        for (int i = 0, pointIndex = 0; i < responseArray.length; pointIndex++)
        {
          if (pointIndex < pointList.size())
          {
            BControlPoint bControlPoint = pointList.get(pointIndex);
            wCount = processPointResponse(bControlPoint, responseArray, i, wCount, pointIndex);
          }
          // Steps over the length byte and wCount more bytes to the next block. For clock frames
          // pointIndex also serves as the slot index, 0 to 13, in the order the 14 registers were
          // requested.
          i = i + wCount + 1;
        }
        try
        {
          ((BSbcProxyExt) pointList.get(0).getProxyExt()).readOk(new BStatusString(buildClockReadValue(pointList), BStatus.ok));
        }
        catch (Exception exp)
        {
          if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
          {
            SbcUtil.sbcPointPoll.log(Level.FINER, "Error while creating out value of the SBC Clock.", exp);
          }
        }
      }
      else
      {
        if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
        {
          SbcUtil.sbcPointPoll.log(Level.FINER, "NAK Received from PCD for the read clock request");
        }
      }
    }
    catch (Exception e)
    {
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.sbcPointPoll.log(Level.FINER, "Unexpected error occurred while processing clock points response", e);
      }
    }
    finally
    {
      // Cleared in finally, so a bad reply still releases its tag and lets the next set go out.
      tagClockPointsMap.remove(responseMessage.getTag());
      tagTimestampMap.remove(responseMessage.getTag());
      processNextSet();
    }
  }

  private String buildClockReadValue(List<BControlPoint> pointList)
  {
    StringBuilder outValue = new StringBuilder("");
    try
    {
      for (int i = 0; i < clock7daySlots.length / 2; i++)
      {
        if (outValue.toString().equals(""))
        {
          // Pairs each day's On slot (i) with its Off slot (i + 7). This gives
          // "MondayOn,MondayOff,TuesdayOn,..." with 14 values in all.
          outValue.append("" + pointList.get(0).get(clock7daySlots[i]) + "," + pointList.get(0).get(clock7daySlots[i + 7]));
        }
        else
        {
          outValue.append("," + pointList.get(0).get(clock7daySlots[i]) + "," + pointList.get(0).get(clock7daySlots[i + 7]));
        }
      }
    }
    catch (Exception exp)
    {
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.sbcPointPoll.log(Level.FINER, "Error while creating out value of the SBC Clock.", exp);
      }
      // On any failure the out value becomes this fixed message instead of a partial list.
      return "Error while Building Read Value of the clock";
    }
    return outValue.toString();
  }

  private void processOtherPointsResponse(SbcResponseMessage responseMessage)
  {
    try
    {
      byte[] trimmedRespMsg = responseMessage.getResponsePayload();
      byte[] ackNak = Arrays.copyOfRange(trimmedRespMsg, 8, 9);
      List<BControlPoint> pointList = tagPointsMap.get(responseMessage.getTag());
      logPoints(responseMessage.getTag(), pointList, "RESPONSE");

      // Uses the same acknowledge check as clock replies. On a NAK the points keep their previous
      // values.
      if (ackNak.length > 0 && ackNak[0] == SbcConstants.SBC_RESPONSE_ACK)
      {
        //First byte after ACK/Nak represents the length of the point returned hence extracting from 10th index
        byte[] responseArray = Arrays.copyOfRange(trimmedRespMsg, 10, trimmedRespMsg.length - 2);
        int wCount = -1;
        for (int i = 0, pointIndex = 0; i < responseArray.length; pointIndex++)
        {
          if (pointIndex < pointList.size())
          {
            BControlPoint bControlPoint = pointList.get(pointIndex);
            wCount = processPointResponse(bControlPoint, responseArray, i, wCount, -1);
          }
          i = i + wCount + 1;
        }
      }
      else
      {
        if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
        {
          SbcUtil.sbcPointPoll.log(Level.FINER, "NAK Received from PCD for the read request");
        }
      }
    }
    catch (Exception e)
    {
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.sbcPointPoll.log(Level.FINER, "Unexpected error occurred while processing other points response", e);
      }
    }
    finally
    {
      tagPointsMap.remove(responseMessage.getTag());
      tagTimestampMap.remove(responseMessage.getTag());
      processNextSet();
    }
  }

  /**
   * Processes the new set of requests.
   */
  private void processNextSet()
  {
    if (!otherPoints.isEmpty())
    {
      // New other-point frames go out only once every frame in flight has been answered or dropped
      // on timeout.
      if (tagPointsMap.isEmpty())
      {
        pollOtherPointsData();
      }
    }
    else if (!textPoints.isEmpty())
    {
      // Text points start only after the other-points queue is empty.
      pollTextPointData();
    }
  }

  /**
   * Processes the response message received.
   *
   * @param controlPoint - The point reference to be updated
   * @param responseArray - The entire response Array
   * @param index - The initial index of the reading
   * @param inputCount - byte count returned when the point is null
   * @param clockSlotDisplayIndex - index of the clock slot to update, -1 for non clock points
   * @return the number of bytes of the point's data block
   */
  private int processPointResponse(BControlPoint controlPoint, byte[] responseArray, int index, int inputCount, int clockSlotDisplayIndex)
  {
    if (controlPoint == null)
    {
      // With no point, the previous block's length is returned, so the caller still steps over a
      // block of that size.
      return inputCount;
    }
    int wCount = inputCount;
    try
    {
      // The length byte is read unsigned, so the caller's index always moves forward. A value
      // above 127 is still reported as an incorrect response.
      wCount = responseArray[index] & 0xFF;
      if (wCount > 0 && wCount <= 127)
      {
        //index 1 will have media type information, starting from index 2 will have data
        byte[] value = Arrays.copyOfRange(responseArray, index + 2, index + wCount + 1);
        if (value.length > 0)
        {
          assignPointValue(controlPoint, value, clockSlotDisplayIndex);
        }
      }
      else
      {
        if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
        {
          SbcUtil.sbcPointPoll.log(Level.FINER, "Incorrect response received for Control point - "
                  + controlPoint.getName() + ".Value couldn't be assigned for the point.");
        }
      }
    }
    catch (Exception e)
    {
      if (SbcUtil.sbcPointPoll.isLoggable(Level.FINER))
      {
        SbcUtil.sbcPointPoll.log(Level.FINER,
                "Error occurred while parsing response for the point-" + controlPoint.getName()
                + "\n" + e.getMessage(), e);
      }
    }
    return wCount;
  }

  private void logPoints(Object tag, List<BControlPoint> list, String type)
  {
    // The dump text is built only when point-dump logging at FINER is enabled.
    if (SbcUtil.sbcPointDump.isLoggable(Level.FINER))
    {
      StringBuilder builder = new StringBuilder();
      builder.append(type).append("\t\t");
      builder.append("TAG:\t\t").append(tag.toString());
      for (BControlPoint point : list)
      {
        builder.append(point.getSlotPath().toString());
        builder.append("\n");
      }
      builder.append(type).append("\t\t");
      builder.append("END TAG:\t\t").append(tag.toString());
      SbcUtil.sbcPointDump.log(Level.FINER, builder.toString());
    }
  }
  
  /**
   * Checks whether the device status is ok.
   * @return True if the status is ok otherwise False.
   */
  public boolean isDeviceStatusOk()
  {
    return getStatus().isOk();
  }

  /**
   * Sets whether alarms/data polling is running or not.
   * @param polling  True/False, True for polling data otherwise False. 
   */
  public void changeDataPollingStatus(boolean polling)
  {
    // The busy flag is read and written only while holding lock.
    synchronized(lock)
    {
      setDataPollingStatus(polling);
    }
  }

  /**
   * Gives the status of the polling mechanism which contains alaram polling and data polling
   * @return True if it is polling True otherwise False
   */
  public boolean isDataPolling()
  {
    synchronized(lock)
    {
      return getDataPollingStatus();
    }
  }

  /**
   * Gets the parent SBC network.
   *
   * @return Parent network.
   */
  public final BSbcNetwork getSbcIpDriverNetwork()
  {
    return (BSbcNetwork) getNetwork();
  }
  
  public void addPointToSubscriptionList(BControlPoint point)
  {
    pointSubscriptionList.add(point);
  }
  
  public void removePointFromSubscriptionList(BControlPoint point)
  {
    pointSubscriptionList.remove(point);
  }

  // Order matters. Index i is the On slot and i + 7 the Off slot for the same day, and the indexes
  // match the register order of a clock frame.
  public static final String clock7daySlots[] =
  {
    "MondayOn",
    "TuesdayOn",
    "WednesdayOn",
    "ThursdayOn",
    "FridayOn",
    "SaturdayOn",
    "SundayOn",
    "MondayOff",
    "TuesdayOff",
    "WednesdayOff",
    "ThursdayOff",
    "FridayOff",
    "SaturdayOff",
    "SundayOff"
  };
  // Requests in flight are keyed by message tag. A tag stays in one of the three point maps and in
  // tagTimestampMap until its reply is processed or it expires.
  private Map<Object, List<BControlPoint>> tagPointsMap = new java.util.concurrent.ConcurrentHashMap<>();
  private Map<Object, BControlPoint> tagTextPointsMap = new java.util.concurrent.ConcurrentHashMap<>();
  private Map<Object, List<BControlPoint>> tagClockPointsMap = new java.util.concurrent.ConcurrentHashMap<>();
  private Map<Object, BAbsTime> tagTimestampMap = new java.util.concurrent.ConcurrentHashMap<>();
  private Map<Object, Integer> clockTagMemoryMap = new java.util.concurrent.ConcurrentHashMap<>();
  private List<BControlPoint> pointSubscriptionList = new java.util.concurrent.CopyOnWriteArrayList<>();
  // Frames and text points waiting to be sent. Each new cycle fills these queues and the poll
  // methods drain them.
  private Queue<BControlPoint> textPoints = new ConcurrentLinkedQueue<>();
  private Queue<PointData> clockPoints = new ConcurrentLinkedQueue<>();
  private Queue<PointData> otherPoints = new ConcurrentLinkedQueue<>();
  // This is the most sub-requests that go into one multimedia frame of non-clock points.
  private static final int NUMBER_OF_POINTS_PER_FRAME = 30;
  private Object lock = new Object();
  private static boolean atSteady = false;
}
