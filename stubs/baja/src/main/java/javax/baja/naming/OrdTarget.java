// Stand-in for the host framework: the result of resolving an ord.
package javax.baja.naming;

import javax.baja.sys.BObject;

public final class OrdTarget
{
  private final BObject object;

  OrdTarget(BObject object) { this.object = object; }

  public BObject get() { return object; }
}
