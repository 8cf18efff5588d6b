// Stand-in for the host framework: marks a component that raises alarms (the source of alarm records).
package javax.baja.alarm;

import javax.baja.sys.BIObject;

public interface BIAlarmSource extends BIObject
{
}
