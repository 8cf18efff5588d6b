// Stand-in for the host framework: marker of a station service.
package javax.baja.sys;

public interface BIService extends BIObject
{
  /** The types under which the service is found. */
  default Type[] getServiceTypes() { return new Type[] { getType() }; }

  /** Called when the service has started with its station. */
  default void serviceStarted() throws Exception { }

  /** Called when the service stops. */
  default void serviceStopped() throws Exception { }
}
