package com.honeywell.sbc.common;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.hdlogs.BSbcHDLog;
import com.honeywell.sbc.util.SbcUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.baja.util.Queue;

/**
 * Handles HDLogs sequential call back
 * Enqueue a device specific HDLog to the map for sequential processing when received
 * Dequeues a HDLog from the map for sequential when the previous reqest is processed.
 */
public class SbcQueueManager
{
  /**
   * Both maps are keyed by the device's handle ord encoded as a string. Callers of queue and next
   * must pass the key in that same form.
   */
  private static Map<String, Queue> mapOfQueues = new ConcurrentHashMap<String, Queue>();
  private static Map<String, BSbcDevice> mapOfDevices = new ConcurrentHashMap<String, BSbcDevice>();
  
  private SbcQueueManager()
  {
    
  }
  
  /**
   * Registers the device and creates an empty HD log queue for it.
   */
  public synchronized static void make(BSbcDevice device)
  {
    SbcUtil.logFinestMessage(device.getNavOrd() + " is registering with queue for processing hd logs.");
    
    mapOfDevices.put(device.getHandleOrd().encodeToString(), device);
    // Registering a device again replaces its queue and discards any HD logs still waiting.
    mapOfQueues.put(device.getHandleOrd().encodeToString(), (new Queue()));
  }
  
  /**
   * Queues the HD log once for an enabled, registered device.
   * @param input HD log to queue
   * @param deviceHandle encoded handle ord of the device
   */
  public static void queue(BSbcHDLog input, String deviceHandle)
  {
    // Logs for devices that are not registered, or for disabled devices, are dropped without
    // notice.
    if(mapOfDevices.get(deviceHandle) == null)
      return;
    
    BSbcDevice device = mapOfDevices.get(deviceHandle);
    if(device.getEnabled()
        && mapOfQueues.get(deviceHandle) != null)
    {
      Queue hdLogQueue = mapOfQueues.get(deviceHandle);
      
      // A log that is already waiting is not queued a second time.
      if(hdLogQueue.find(input) == null)
      {
        hdLogQueue.enqueue(input);
        mapOfQueues.put(deviceHandle, hdLogQueue);
      }
    }
  }
  
  /**
   * Dequeue the next hdlog and execute the same
   * 
   * @param deviceHandle encoded handle ord of the device
   */
  public static void next(String deviceHandle)
    throws Exception
  {
    BSbcDevice sbcDevice = mapOfDevices.get(deviceHandle);
    if(sbcDevice == null)
    {
      SbcUtil.logFinestMessage(" Device is not found for the given handle: " + deviceHandle);
      return;
    }
    Queue hdLogQueue = mapOfQueues.get(deviceHandle);
    if(hdLogQueue == null)
    {
      SbcUtil.logFinestMessage(" Queue is empty for the device: " + deviceHandle);
      return;
    }
    SbcUtil.logFinestMessage(sbcDevice.getNavOrd() + " queue size is*************" + hdLogQueue.size());
    BSbcHDLog hdLog = null;
    // Only one log is taken per call. The next one is processed only when next is called again.
    hdLog = (BSbcHDLog)hdLogQueue.dequeue();
    if(hdLog != null)
    {
      hdLog.invoke(BSbcHDLog.execute, null);
      boolean polling =false;
      try {
      // Waits one second after invoking execute before the poll status is first read. An interrupt
      // is logged and the check carries on.
      Thread.sleep(1000);
      }
      catch(Exception e)
      {
        SbcUtil.log_driver.log(Level.SEVERE, " Unable to fetch next wait hd log in the queue which are belongs to the current");
      }
      polling = hdLog.getPollStatus();
      // Blocks the calling thread and keeps leasing the log until its poll status reads false.
      while(polling)
      {
        hdLog.lease();
        polling = hdLog.getPollStatus();
      }
    }
  }
}
