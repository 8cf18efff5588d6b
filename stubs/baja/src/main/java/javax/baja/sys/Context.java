// Stand-in for the host framework: the context of a change or an invocation.
package javax.baja.sys;

public interface Context
{
  /** Context of values being set while a saved tree is decoded. */
  Context decoding = new BasicContext("decoding");

  default BFacets getFacets() { return BFacets.NULL; }

  class BasicContext implements Context
  {
    private final String name;

    public BasicContext(String name) { this.name = name; }

    public String toString() { return name; }
  }
}
