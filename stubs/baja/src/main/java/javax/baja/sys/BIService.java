// Stand-in for the host framework: marker of a station service.
package javax.baja.sys;

public interface BIService extends BIObject
{
}
