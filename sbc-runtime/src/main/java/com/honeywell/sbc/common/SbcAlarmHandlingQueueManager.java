package com.honeywell.sbc.common;

import com.honeywell.sbc.alarms.BSbcAlarmDeviceExt;
import com.honeywell.sbc.alarms.BSbcAlarmList;
import com.honeywell.sbc.util.SbcUtil;

import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.util.Queue;

/**
 * Queues alarm acknowledge and force clear requests for later retry.
 */
public class SbcAlarmHandlingQueueManager
{
  private Queue ackQueue = null;
  private Queue forceQueue = null;
  private BSbcAlarmList alarmList = null;

  public SbcAlarmHandlingQueueManager(BSbcAlarmList sbcAlarmList)
  {
    alarmList = sbcAlarmList;
    ackQueue = new Queue();
    forceQueue = new Queue();
  }

  /**
   * Queues the record once: "A" for acknowledge, "F" for force clear.
   * @param input alarm record
   * @param requestType request type
   */
  public void queue(BAlarmRecord input, String requestType)
  {
    // Request types other than "A" and "F" are ignored.
    if (requestType.equals("A"))
    {
      // A record that is already waiting is not added again, so repeated failures for one alarm
      // leave one pending request.
      if (ackQueue.find(input) == null)
      {
        ackQueue.enqueue(input);
      }
    }
    else if (requestType.equals("F"))
    {
      if (forceQueue.find(input) == null)
      {
        forceQueue.enqueue(input);
      }
    }
  }

  /**
   * Sends the acknowledge request for every queued record.
   */
  public void acknowledgeAllFailedAlarms()
  {
    if (ackQueue == null)
    {
      return;
    }
    // Takes the records waiting at the start, each tried once per call; a failing send queues the
    // record again for the next call.
    for (int waiting = ackQueue.size(); waiting > 0 && !ackQueue.isEmpty(); waiting--)
    {
      BAlarmRecord record = (BAlarmRecord)ackQueue.dequeue();
      if (record != null)
      {
        // Only the first source ord of the record is used. It is resolved against the alarm list
        // to find the alarm device extension.
        BOrd alarmSource = record.getSource().toArray()[0];
        
        try{
          BSbcAlarmDeviceExt objSourceExt = (BSbcAlarmDeviceExt)alarmSource.resolve(alarmList).get();
          objSourceExt.invoke(BSbcAlarmDeviceExt.sendAckRequest, record);
        }
        catch(UnresolvedException ure)
        {
          // A record whose source cannot be resolved is logged and dropped. It is not put back in
          // the queue.
          SbcUtil.log_driver.log(Level.SEVERE, "Unable to get the SbcAlarmSource for ack alarms of " +
          		"the alarm list: " + alarmList.getName(), ure);
        }
      }
    }
  }

  /**
   * Sends the force clear request for every queued record.
   */
  public void forceClearAllFailedAlarms()
  {
    if (forceQueue == null)
    {
      return;
    }
    // Same drain rules as acknowledgeAllFailedAlarms: one try per record, and unresolved records
    // are dropped.
    for (int waiting = forceQueue.size(); waiting > 0 && !forceQueue.isEmpty(); waiting--)
    {
      BAlarmRecord record = (BAlarmRecord)forceQueue.dequeue();
      if (record != null)
      {
        BOrd alarmSource = record.getSource().toArray()[0];
        try{
          BSbcAlarmDeviceExt objSourceExt = (BSbcAlarmDeviceExt)alarmSource.resolve(alarmList).get();
          objSourceExt.invoke(BSbcAlarmDeviceExt.sendForceClearRequest, record);
        }
        catch(UnresolvedException ure)
        {
          SbcUtil.log_driver.log(Level.SEVERE, "Unable to get the SbcAlarmSource for clear alarms of " +
          "the alarm list: " + alarmList.getName(), ure);
        }
      }
    }
  }
  
  public Queue getAckQueue()
  {
    return ackQueue;
  }

  public Queue getForceQueue()
  {
    return forceQueue;
  }
  
  
}
