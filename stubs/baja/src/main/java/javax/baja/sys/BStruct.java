// Stand-in for the host framework: a complex value held by a property; its changes are
// reported to the component that holds it.
package javax.baja.sys;

public abstract class BStruct extends BComplex
{
}
