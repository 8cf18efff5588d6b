// Stand-in for the host framework: makes slot facets.
package com.tridium.ndriver.util;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;

public final class SfUtil
{
  private SfUtil() { }

  /** Facets with each of the given keys set to true. */
  public static BFacets incl(String... keys)
  {
    BFacets f = BFacets.NULL;
    for (String k : keys)
      f = BFacets.make(f, BFacets.make(k, BBoolean.TRUE));
    return f;
  }
}
