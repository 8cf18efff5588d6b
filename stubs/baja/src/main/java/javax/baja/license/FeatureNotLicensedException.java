// Stand-in for the host framework: thrown when a feature is not licensed.
package javax.baja.license;

public class FeatureNotLicensedException extends RuntimeException
{
  public FeatureNotLicensedException(String msg) { super(msg); }
}
