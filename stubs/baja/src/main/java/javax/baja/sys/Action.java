// Stand-in for the host framework: a slot that runs the owner's do<Name> method.
package javax.baja.sys;

public final class Action extends Slot
{
  private final BValue parameterDefault;

  Action(int flags, BValue parameterDefault, BFacets facets)
  {
    super(null, flags, facets, false);
    this.parameterDefault = parameterDefault;
  }

  public BValue getParameterDefault() { return parameterDefault; }

  public boolean isAction() { return true; }
}
