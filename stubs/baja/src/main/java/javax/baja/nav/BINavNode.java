// Stand-in for the host framework: a node of the navigation tree (components, files).
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIObject;

public interface BINavNode extends BIObject
{
  String getNavName();

  BINavNode[] getNavChildren();

  BINavNode getNavChild(String name);

  BOrd getNavOrd();
}
