// Stand-in for the host framework: a slot holding a value.
package javax.baja.sys;

public final class Property extends Slot
{
  private final BValue defaultValue;
  /** The declared type when it is a base of the default's type, else null. */
  Type declaredType;

  Property(String name, int flags, BValue defaultValue, BFacets facets, boolean dynamic)
  {
    super(name, flags, facets, dynamic);
    this.defaultValue = defaultValue;
  }

  public BValue getDefaultValue() { return defaultValue; }

  public Type getType() { return declaredType != null ? declaredType : defaultValue.getType(); }

  public boolean isProperty() { return true; }
}
