// Stand-in for the host framework: alarm helper of an alarm source (acks its records in the alarm service).
package javax.baja.alarm;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;

public class AlarmSupport
{
  public AlarmSupport(BIAlarmSource source, String alarmClass) { }

  /** Marks the record acked now (no ack required any more) and stores it in the alarm service. */
  public void ackAlarm(BAlarmRecord record)
  {
    BAbsTime now = BAbsTime.now();
    record.setAckState(BAckState.acked);
    record.setAckTime(now);
    record.setAckRequired(false);
    record.setLastUpdate(now);
    ((BAlarmService) Sys.getService(BAlarmService.TYPE)).routeAlarm(record);
  }
}
