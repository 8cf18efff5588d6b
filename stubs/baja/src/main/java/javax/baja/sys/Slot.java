// Stand-in for the host framework: a named member (property, action or topic) of a complex.
package javax.baja.sys;

public abstract class Slot
{
  String name;
  final int flags;
  final BFacets facets;
  final boolean dynamic;

  Slot(String name, int flags, BFacets facets, boolean dynamic)
  {
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.dynamic = dynamic;
  }

  public String getName() { return name; }

  public int getDefaultFlags() { return flags; }

  public BFacets getFacets() { return facets; }

  public boolean isDynamic() { return dynamic; }

  public boolean isProperty() { return false; }

  public boolean isAction() { return false; }

  public Action asAction() { return (Action) this; }

  public String toString() { return name; }
}
