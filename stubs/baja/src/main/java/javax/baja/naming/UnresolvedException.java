// Stand-in for the host framework: an ord that cannot be resolved.
package javax.baja.naming;

public class UnresolvedException extends RuntimeException
{
  public UnresolvedException(String msg) { super(msg); }

  public UnresolvedException(String msg, Throwable cause) { super(msg, cause); }
}
