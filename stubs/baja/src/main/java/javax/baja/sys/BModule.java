// Stand-in for the host framework: a module, named as in its type registration.
package javax.baja.sys;

public final class BModule
{
  private final String name;

  BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }

  public String toString() { return name; }
}
