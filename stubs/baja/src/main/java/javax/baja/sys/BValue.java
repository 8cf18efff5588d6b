// Stand-in for the host framework: a value that can be held in a property slot.
package javax.baja.sys;

public abstract class BValue extends BObject
{
  public abstract BValue newCopy();
}
