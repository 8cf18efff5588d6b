// Stand-in for the host framework: helpers of driver components.
package com.tridium.driver.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public final class DrUtil
{
  private DrUtil() { }

  /** The nearest ancestor of c that is of the given type, or null. */
  public static BComponent getParent(BComplex c, Type type)
  {
    for (BComplex p = c.getParent(); p != null; p = p.getParent())
      if (p instanceof BComponent && p.getType().is(type))
        return (BComponent) p;
    return null;
  }
}
