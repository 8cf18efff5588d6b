// Stand-in for the host framework: handle of an action posted to run later (the project only returns null).
package javax.baja.util;

public interface IFuture
{
}
