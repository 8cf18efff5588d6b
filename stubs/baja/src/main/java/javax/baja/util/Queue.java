// Stand-in for the host framework: a thread-safe first-in first-out queue of objects.
package javax.baja.util;

import java.util.ArrayDeque;

public class Queue
{
  protected final ArrayDeque<Object> items = new ArrayDeque<>();

  /** Adds the object at the end and wakes a thread waiting in dequeue(timeout). */
  public synchronized void enqueue(Object o)
  {
    if (o == null) throw new NullPointerException("null cannot be queued");
    items.addLast(o);
    notifyAll();
  }

  /** Removes and returns the first object, or null when the queue is empty. */
  public synchronized Object dequeue() { return items.pollFirst(); }

  /** Like dequeue(), but waits up to timeout milliseconds for an object; null if none came. */
  public synchronized Object dequeue(long timeout) throws InterruptedException
  {
    long end = System.currentTimeMillis() + timeout;
    while (items.isEmpty())
    {
      long left = end - System.currentTimeMillis();
      if (left <= 0) return null;
      wait(left);
    }
    return items.pollFirst();
  }

  /** Puts an object taken by a stopping worker back at the front. */
  synchronized void putBack(Object o)
  {
    items.addFirst(o);
    notifyAll();
  }

  /** The waiting object that equals o, or null. */
  public synchronized Object find(Object o)
  {
    for (Object item : items)
      if (item.equals(o)) return item;
    return null;
  }

  public synchronized boolean isEmpty() { return items.isEmpty(); }

  public synchronized int size() { return items.size(); }

}
