// Stand-in for the host framework: a thread that runs the Runnables of a queue one after another.
package javax.baja.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Worker implements Runnable
{
  private static final Logger log = Logger.getLogger("baja.worker");

  private final Queue queue;
  private volatile Thread thread;

  public Worker(Queue queue) { this.queue = queue; }

  /** Starts the worker thread (once; a started worker stays as it is). */
  public synchronized void start(String name)
  {
    if (thread != null) return;
    thread = new Thread(this, name);
    thread.setDaemon(true);
    thread.start();
  }

  /** Lets the thread end (within a second) after the work it is running; what is queued stays queued. */
  public synchronized void stop()
  {
    thread = null;
  }

  @Override
  public void run()
  {
    Thread me = Thread.currentThread();
    while (thread == me)
    {
      Object work;
      try
      {
        work = queue.dequeue(1000);
      }
      catch (InterruptedException e)
      {
        continue;
      }
      if (work == null) continue;
      if (thread != me)
      {
        // stopped (and maybe started again) while waiting: leave the work to the next thread
        queue.putBack(work);
        return;
      }
      try
      {
        ((Runnable) work).run();
      }
      catch (Throwable e)
      {
        log.log(Level.SEVERE, me.getName() + ": queued work failed", e);
      }
    }
  }
}
