// Stand-in for the host framework: NotRunningException.
package javax.baja.sys;

public class NotRunningException extends RuntimeException
{
  public NotRunningException() { }

}
