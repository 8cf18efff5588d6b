// Stand-in for the host framework: a slot that fires events to linked actions.
package javax.baja.sys;

public final class Topic extends Slot
{
  Topic(int flags, BFacets facets)
  {
    super(null, flags, facets, false);
  }

}
