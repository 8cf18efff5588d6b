// Stand-in for the host framework: NoSuchSlotException.
package javax.baja.sys;

public class NoSuchSlotException extends RuntimeException
{
  public NoSuchSlotException() { }

  public NoSuchSlotException(String msg) { super(msg); }
}
