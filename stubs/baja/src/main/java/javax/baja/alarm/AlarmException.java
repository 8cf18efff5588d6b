// Stand-in for the host framework: an alarm database operation that failed.
package javax.baja.alarm;

public class AlarmException extends RuntimeException
{
  public AlarmException(String msg) { super(msg); }
}
