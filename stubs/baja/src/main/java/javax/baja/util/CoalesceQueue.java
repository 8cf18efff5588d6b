// Stand-in for the host framework: a bounded queue that drops an object equal to one still waiting.
package javax.baja.util;

public class CoalesceQueue extends Queue
{
  private final int maxSize;

  public CoalesceQueue(int maxSize) { this.maxSize = maxSize; }

  /**
   * Adds the object unless an equal one is still waiting (that one keeps its place and does the
   * same work). Throws IllegalStateException when the queue already holds maxSize objects.
   */
  @Override
  public synchronized void enqueue(Object o)
  {
    if (find(o) != null) return;
    if (size() >= maxSize) throw new IllegalStateException("queue full (" + maxSize + ")");
    super.enqueue(o);
  }
}
