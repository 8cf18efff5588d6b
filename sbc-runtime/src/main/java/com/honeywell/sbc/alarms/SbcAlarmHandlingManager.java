package com.honeywell.sbc.alarms;

import com.honeywell.sbc.common.SbcAlarmHandlingQueueManager;
import com.honeywell.sbc.util.SbcUtil;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.util.BUuid;
import javax.baja.util.Queue;

/**
 * Keeps the acknowledge and force clear requests that wait for a retry across a restart of the
 * station. The retry queues of an alarm list live only in memory, so on stop the uuids of the
 * waiting records are saved into the list's ackPending / forcePending properties, and at steady
 * state the records are fetched again from the alarm database and queued once more.
 */
public class SbcAlarmHandlingManager
{
  // Separates the uuids in ackPending and forcePending, e.g. "uuid1,uuid2".
  private static final String UUID_SEPARATOR = ",";
  private static final String ACK_REQUEST = "A";
  private static final String FORCE_CLEAR_REQUEST = "F";

  private BSbcAlarmList alarmList = null;
  private BAlarmService alarmService = null;

  public SbcAlarmHandlingManager(BSbcAlarmList sbcAlarmList, BAlarmService service)
  {
    alarmList = sbcAlarmList;
    alarmService = service;
  }

  /**
   * Moves the records waiting for an acknowledge retry into ackPending.
   */
  public void loadAllWaitingForAcknowledgeAlarmsToStation()
  {
    Queue ackQueue = alarmList.getSbcAlarmHandlingQueueManager().getAckQueue();
    alarmList.setAckPending(moveToPending(ackQueue, alarmList.getAckPending()));
  }

  /**
   * Moves the records waiting for a force clear retry into forcePending.
   */
  public void loadAllWaitingForForceClearAlarmsToStation()
  {
    Queue forceQueue = alarmList.getSbcAlarmHandlingQueueManager().getForceQueue();
    alarmList.setForcePending(moveToPending(forceQueue, alarmList.getForcePending()));
  }

  /**
   * Queues the records of ackPending again for an acknowledge retry and clears ackPending.
   */
  public void storeAllWaitingForAcknowledgeAlarmsToQueue()
  {
    if (queuePending(alarmList.getAckPending(), ACK_REQUEST))
    {
      alarmList.setAckPending("");
    }
  }

  /**
   * Queues the records of forcePending again for a force clear retry and clears forcePending.
   */
  public void storeAllWaitingForForceClearAlarmsToQueue()
  {
    if (queuePending(alarmList.getForcePending(), FORCE_CLEAR_REQUEST))
    {
      alarmList.setForcePending("");
    }
  }

  /**
   * Empties the queue and returns the pending text with the uuids of its records added. The
   * queue is emptied so that the records are not queued twice when the same list starts again;
   * uuids already pending (saved by an earlier stop that was not followed by a steady state) are
   * kept.
   */
  private String moveToPending(Queue queue, String pending)
  {
    Set<String> uuids = splitUuids(pending);
    if (queue != null)
    {
      while (!queue.isEmpty())
      {
        BAlarmRecord record = (BAlarmRecord)queue.dequeue();
        if (record != null)
        {
          uuids.add(record.getUuid().encodeToString());
        }
      }
    }
    if (SbcUtil.sbcAlarmPoll.isLoggable(Level.FINEST))
      SbcUtil.sbcAlarmPoll.log(Level.FINEST, uuids.size() + " pending alarm requests saved for the alarm list " + alarmList.getName());
    return String.join(UUID_SEPARATOR, uuids);
  }

  /**
   * Fetches the record of each pending uuid from the alarm database and queues it with the given
   * request type. A uuid that is not valid or whose record is no longer in the database is logged
   * and dropped.
   *
   * @return false when the alarm database could not be used, so the pending uuids must be kept
   */
  private boolean queuePending(String pending, String requestType)
  {
    Set<String> uuids = splitUuids(pending);
    if (uuids.isEmpty())
    {
      return true;
    }

    AlarmDbConnection connection;
    try
    {
      connection = alarmService.getAlarmDb().getDbConnection(null);
    }
    catch (Exception e)
    {
      SbcUtil.sbcAlarmPoll.log(Level.SEVERE, "Unable to reach the alarm database to queue the pending alarm requests of " +
          "the alarm list: " + alarmList.getName(), e);
      return false;
    }

    SbcAlarmHandlingQueueManager queueManager = alarmList.getSbcAlarmHandlingQueueManager();
    for (String uuid : uuids)
    {
      try
      {
        BAlarmRecord record = connection.getRecord(BUuid.make(uuid));
        if (record != null)
        {
          queueManager.queue(record, requestType);
        }
        else
        {
          SbcUtil.sbcAlarmPoll.log(Level.WARNING, "Pending alarm record " + uuid + " is no longer in the alarm database. " +
              "The request is dropped.");
        }
      }
      catch (Exception e)
      {
        SbcUtil.sbcAlarmPoll.log(Level.SEVERE, "Unable to queue the pending alarm record " + uuid + " of the alarm list: " +
            alarmList.getName(), e);
      }
    }
    connection.close();
    return true;
  }

  /**
   * The non-empty uuids of a pending text, in order and without repeats.
   */
  private static Set<String> splitUuids(String pending)
  {
    Set<String> uuids = new LinkedHashSet<>();
    if (pending != null)
    {
      for (String uuid : pending.split(UUID_SEPARATOR))
      {
        if (!uuid.trim().isEmpty())
        {
          uuids.add(uuid.trim());
        }
      }
    }
    return uuids;
  }
}
