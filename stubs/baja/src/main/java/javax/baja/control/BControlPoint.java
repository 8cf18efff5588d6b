// Stand-in for the host framework: a point with an out value (declared by each kind as the
// "out" property), facets and a proxy extension that binds it to a device value.
package javax.baja.control;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint extends BComponent
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);

  public BFacets getFacets() { return (BFacets) get(facets); }
  public BProxyExt getProxyExt() { return (BProxyExt) get(proxyExt); }
  public void setProxyExt(BProxyExt v) { set(proxyExt, v, null); }

  /** The out value: value and status. */
  public BStatusValue getOutStatusValue() { return (BStatusValue) get(getProperty("out")); }

  public void setOutStatusValue(BStatusValue v) { set(getProperty("out"), v, null); }

  /** A point shows its out value, such as "123.4 {ok}". */
  public String toString(Context cx) { return getOutStatusValue().toString(cx); }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == facets)
      getProxyExt().pointFacetsChanged();
  }

  /** Writes a value set by a person: through the proxy extension, which updates out. */
  protected void write(BStatusValue v)
  {
    getProxyExt().writeProxyValue(v, null);
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BControlPoint.class);
}
