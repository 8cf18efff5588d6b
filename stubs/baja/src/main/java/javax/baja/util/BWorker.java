// Stand-in for the host framework: a component that owns a worker thread while it is running.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWorker extends BComponent
{
  public static final Type TYPE = Sys.loadType(BWorker.class);

  @Override
  public Type getType() { return TYPE; }

  /** The worker that runs this component's queue; subclasses create it on first call. */
  public abstract Worker getWorker();

  /** Starts the worker thread. */
  @Override
  public void started() throws Exception
  {
    super.started();
    getWorker().start("Worker:" + getSlotPath());
  }

  /** Stops the worker thread; work still queued runs when started again. */
  @Override
  public void stopped() throws Exception
  {
    super.stopped();
    getWorker().stop();
  }
}
