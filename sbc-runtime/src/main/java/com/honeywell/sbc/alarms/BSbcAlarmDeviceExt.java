/*
 * Acknowledges and force-clears alarms of an alarm source on the controller by sending raw HTTP
 * GET requests to alarm.exe through SbcWebRequest, and mirrors successful acks in the local alarm
 * support. doAckAlarm and doForceClear are the entry points: while the parent device is polling
 * they hand the record to the alarm list's queue manager with code "A" or "F"; otherwise they set
 * the device's polling flag, send directly, and clear the flag in a finally block. A first
 * response field of "Done" counts as success, while any other response or an exception queues the
 * request again. The extension must sit under a BSbcAlarmSource whose own parent is a
 * BSbcAlarmList, because the handlers cast getParent() and getParent().getParent() to those types.
 */
package com.honeywell.sbc.alarms;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.util.SbcUtil;
import com.honeywell.sbc.web.SbcWebRequest;

import java.util.logging.Level;

import javax.baja.alarm.AlarmSupport;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BIAlarmSource;
import javax.baja.driver.alarm.BAlarmDeviceExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Alarm device extension of an SBC alarm source.
 */
@NiagaraType
@NiagaraActions
({
  // Each action takes an alarm record and returns a BBoolean; by Niagara convention invoke
  // dispatches to the matching doForceClear, doSendAckRequest or doSendForceClearRequest method.
  @NiagaraAction
  (
    name = "forceClear",
    parameterType = "alarm:AlarmRecord",
    defaultValue = "new BAlarmRecord()",
    returnType="BBoolean",
    flags = Flags.HIDDEN
  ),

  @NiagaraAction
  (
    name = "sendAckRequest",
    parameterType = "alarm:AlarmRecord",
    defaultValue = "new BAlarmRecord()",
    returnType="BBoolean",
    flags = Flags.HIDDEN
  ),

  @NiagaraAction
  (
    name = "sendForceClearRequest",
    parameterType = "alarm:AlarmRecord",
    defaultValue = "new BAlarmRecord()",
    returnType="BBoolean",
    flags = Flags.HIDDEN
  )

})
public class BSbcAlarmDeviceExt
  extends BAlarmDeviceExt
  implements BIAlarmSource
{   
  /*+ ------------------------------------------------------------ +*/
  /*  Actions                                                       */
  
  
  /**
   * Force clear action.
   */
  public BBoolean forceClear(BAlarmRecord parameter) { return (BBoolean)invoke(forceClear, parameter, null); }
  public static final Action forceClear = newAction(Flags.HIDDEN, new BAlarmRecord(), null);
  
  /**
   * SendAckRequest action.
   */
  public BBoolean sendAckRequest(BAlarmRecord parameter) { return (BBoolean)invoke(sendAckRequest, parameter, null); }
  public static final Action sendAckRequest = newAction(Flags.HIDDEN, new BAlarmRecord(), null);
  
  /**
   * sendForceClearRequest action.
   */
  public BBoolean sendForceClearRequest(BAlarmRecord parameter) { return (BBoolean)invoke(sendForceClearRequest, parameter, null); }
  public static final Action sendForceClearRequest = newAction(Flags.HIDDEN, new BAlarmRecord(), null);
  
  
  /*+ ------------------------------------------------------------ +*/
  /*  Type                                          */
    
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcAlarmDeviceExt.class);
  
  /*+ ------------------------------------------------------------ +*/
  /*  BSbcAlarmDeviceExt                                            */
  
  public AlarmSupport getAlarmSupport() { return alarmSupport; }
  
  @Override
public void started() throws Exception
  { 
    // create the alarm support for this extension
    super.started(); 
    // alarmSupport stays null until started runs, so the ack paths that call it need a started
    // extension.
    alarmSupport = new AlarmSupport(this, getAlarmClass()); 

  }
  
  
  /**
   * Ack the selected alarm record.
   *
   * @param bAlarmRecord
   * selected BAlarmRecord
   *
   * @return BBoolean TRUE if the alarm was acknowledged successfully while returning FALSE means it is failed to ack
   * @throws Exception
   */
  public  BBoolean doAckAlarm(BAlarmRecord bAlarmRecord)
      throws Exception {

    // FALSE is also what the caller gets when the ack was only queued because polling was in
    // progress, unlike doForceClear, which reports a queued request as TRUE.
    BBoolean isAckSuccess = BBoolean.FALSE;
    BSbcDevice device = (BSbcDevice)SbcUtil.getParentDevice(this);
    BSbcAlarmList alarmList = (BSbcAlarmList)this.getParent().getParent();
    BSbcAlarmSource alarmSource = (BSbcAlarmSource) this.getParent() ;

    // A record whose UUID string differs from the source's stored uuid is not the source's current
    // alarm, so it is acked locally only and TRUE is returned without contacting the controller.
    if(!bAlarmRecord.getUuid().encodeToString().equals(alarmSource.getUuid())) {
      SbcUtil.log_driver.log(Level.INFO, "Ack is triggered for an Alarm history record. Hence, Ack request will not be sent to the controller");
      alarmSupport.ackAlarm(bAlarmRecord);
      return BBoolean.TRUE;
    }

    if(device.isDataPolling()) {
      alarmList.getSbcAlarmHandlingQueueManager().queue(bAlarmRecord,"A");
      SbcUtil.log_driver.log(Level.WARNING, "Polling is in process. Ack Request has been queued");
    }
    else if(!device.isDataPolling()) {
      try {
        // Setting the polling flag makes concurrent ack or force-clear calls see the device as
        // busy and queue instead; the finally resets it even if doSendAckRequest throws.
        device.changeDataPollingStatus(true);
        isAckSuccess = doSendAckRequest(bAlarmRecord);
      }
      finally {
        device.changeDataPollingStatus(false);
      }
    }
    return isAckSuccess;
  }

  /**
   * Routing the selected alarm record.
   *
   * @param bAlarmRecord
   * selected BAlarmRecord
   *
   * @throws Exception
   */
  public  void doRouteAlarm(BAlarmRecord bAlarmRecord)
      throws Exception
  {
    // Looks up the station alarm service and routes the record through it, which doSendAckRequest
    // uses to republish a record reset to unacked.
    BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    alarmService.routeAlarm(bAlarmRecord);
  }

  /**
   * Get Alarm Ack Url for ack.
   * @param alarmTypeId
   * alarm class alarm type id.
   * @return URL String.
   */
  private String getUrlForAlarmAck(int alarmTypeId)
  {
    BSbcAlarmList alarmList = (BSbcAlarmList)this.getParent().getParent();

    // Builds a complete HTTP request, not just a URL: for alarm list number 3 and type id 7 the
    // request line is "GET /cgi-bin/alarm.exe?3&ack&def&type&7 HTTP/1.1", followed by Host and
    // User-Agent headers and the blank line that ends the request.
    return "GET /cgi-bin/alarm.exe?" +
        alarmList.getAlarmListNumber() + "&ack&def&type&" +
        alarmTypeId +
        " HTTP/1.1\r\nHost: localhost\r\nUser-Agent: Saia.Net/2.1\r\n\r\n";
  }

  /**
   * Get Alarm Force Clear Url for force clear.
   *
   * @param alarmTypeId
   * alarm class alarm type id.
   * @return URL String.
   */
  private String getUrlForForceClear(int alarmTypeId)
  {
    BSbcAlarmList alarmList = (BSbcAlarmList)this.getParent().getParent();

    // Same request form as the ack request, with "del" in place of "ack", so list 3 and type id 7
    // give "alarm.exe?3&del&def&type&7".
    return "GET /cgi-bin/alarm.exe?" +
        alarmList.getAlarmListNumber() + "&del&def&type&" +
        alarmTypeId +
        " HTTP/1.1\r\nHost: localhost\r\nUser-Agent: Saia.Net/2.1\r\n\r\n";
  }

  /**
   * Triggers case for force clear
   *
   * @param bAlarmRecord
   * selected BAlarmRecord
   *
   * @return BBoolean TRUE if the alarm was Cleared successfully while returning FALSE means it is failed to clear
   */
  public BBoolean doForceClear(BAlarmRecord bAlarmRecord) {
    BBoolean isAlarmClear = BBoolean.FALSE;
    BSbcDevice device = (BSbcDevice)SbcUtil.getParentDevice(this);
    BSbcAlarmList alarmList = (BSbcAlarmList)this.getParent().getParent();

    if(device.isDataPolling()) {
      alarmList.getSbcAlarmHandlingQueueManager().queue(bAlarmRecord,"F");
      // A queued force clear is reported as success to the caller.
      isAlarmClear = BBoolean.TRUE;
      SbcUtil.log_driver.log(Level.WARNING, "Polling is in process. Force Clear Request has been queued");
    }
    else if(!device.isDataPolling())
    {
      try {
        device.changeDataPollingStatus(true);
        isAlarmClear = doSendForceClearRequest(bAlarmRecord);
      }
      finally {
        device.changeDataPollingStatus(false);
      }
    }
    return isAlarmClear;
  }

  /**
   * Forcecleared of the selected alarm record.
   *
   * @param bAlarmRecord
   * selected BAlarmRecord
   *
   * @return BBoolean
   */
  public BBoolean doSendForceClearRequest(BAlarmRecord bAlarmRecord)
  {
    BBoolean isAlarmClear = BBoolean.FALSE;

    // The alarmTypeId facet is parsed outside the try block, so a missing or non-numeric facet
    // throws to the caller instead of being queued; doSendAckRequest parses inside its try.
    int alarmTypeId =
        Integer.parseInt(bAlarmRecord.getAlarmFacet("alarmTypeId").toString());

    BSbcDevice device = (BSbcDevice)SbcUtil.getParentDevice(this);

    SbcWebRequest sbcWebRequest = new SbcWebRequest();
    BSbcAlarmList alarmList = (BSbcAlarmList)this.getParent().getParent();
    try {

        sbcWebRequest.sendWebRequest(getUrlForForceClear(alarmTypeId), device);
        String responseStr = sbcWebRequest.getResponseString(device);

        String [] responseArray = sbcWebRequest.getDataArrayFromResponse(responseStr);

        // Only an exact "Done" in the first response field counts as cleared; an empty response
        // array throws inside the try and is queued by the catch like any other failure.
        if("Done".equals(responseArray[0])) {
          isAlarmClear = BBoolean.TRUE;
          SbcUtil.log_driver.log(Level.INFO, "PCD Alarm was cleared successfully");
        }
        else {
          alarmList.getSbcAlarmHandlingQueueManager().queue(bAlarmRecord, "F");
          SbcUtil.log_driver.log(Level.SEVERE, "Force clear failed in pcd. "+
              "Unexpected response received from the controller. Force clear request has been queued");
        }

    } catch (Exception e) {
      alarmList.getSbcAlarmHandlingQueueManager().queue(bAlarmRecord, "F");
      SbcUtil.log_driver.log(Level.SEVERE, "Error occurred during Force Clear. Alarm record could not be cleared. Force clear request has been queued", e);
    }
    return isAlarmClear;
  }

  /**
   * Acknowledge the selected alarm record.
   *
   * @param bAlarmRecord
   * selected BAlarmRecord
   *
   * @return BBoolean
   */
  public BBoolean doSendAckRequest(BAlarmRecord bAlarmRecord)
      throws Exception {

    BBoolean isAckSuccess = BBoolean.FALSE;
    BSbcAlarmList alarmList = (BSbcAlarmList)this.getParent().getParent();
    try {
      int alarmTypeId =
          Integer.parseInt(bAlarmRecord.getAlarmFacet("alarmTypeId").
          toString());

      BSbcDevice device = (BSbcDevice)SbcUtil.getParentDevice(this);

      SbcWebRequest sbcWebRequest = new SbcWebRequest();

      sbcWebRequest.sendWebRequest(getUrlForAlarmAck(alarmTypeId), device);

      String responseStr = sbcWebRequest.getResponseString(device);
      String [] responseArray = sbcWebRequest.getDataArrayFromResponse(responseStr);

      // On a "Done" reply the ack is also applied locally through alarmSupport, keeping the
      // station record in step with the controller.
      if("Done".equals(responseArray[0])) {
        this.alarmSupport.ackAlarm(bAlarmRecord);
        isAckSuccess = BBoolean.TRUE;
        SbcUtil.log_driver.log(Level.INFO, "PCD Alarm was Acked successfully");
      }
      else {
        alarmList.getSbcAlarmHandlingQueueManager().queue(bAlarmRecord, "A");
        SbcUtil.log_driver.log(Level.SEVERE, "Ack failed in pcd. Response received. " +
            "Unexpected response received from the controller. Ack request has been queued");
      }
    } catch(Exception e) {
      // When sending fails, the record is reset to unacked with no ack time and ack required, then
      // routed again so the alarm service shows it as unacknowledged before the ack request is
      // queued for retry.
      bAlarmRecord.setAckState(BAckState.unacked);
      bAlarmRecord.setAckTime(BAbsTime.NULL);
      bAlarmRecord.setAckRequired(true);
      doRouteAlarm(bAlarmRecord);
      alarmList.getSbcAlarmHandlingQueueManager().queue(bAlarmRecord, "A");
      SbcUtil.log_driver.log(Level.SEVERE, "Error occurred during Ack. Alarm record could not be acknowledged. Ack request has been queued", e);
    }

    return isAckSuccess;
  }
  
  // Created in started and used for local acks; getAlarmSupport exposes it.
  private AlarmSupport alarmSupport;
}
