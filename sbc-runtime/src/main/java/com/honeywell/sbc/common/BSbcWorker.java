package com.honeywell.sbc.common;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.Worker;

/**
 * The worker that manages the processing of SBC Tasks.
 */
@NiagaraType
  public class BSbcWorker
    extends BWorker
  {

  // ////////////////////////////////////////////////////////////////
  // Type
  // ////////////////////////////////////////////////////////////////

  /**
   * Initialise the type.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcWorker.class);

  // ////////////////////////////////////////////////////////////////
  // Fields
  // ////////////////////////////////////////////////////////////////

  private CoalesceQueue queue;
  private Worker worker;

  // ////////////////////////////////////////////////////////////////
  // Methods
  // ////////////////////////////////////////////////////////////////
  
  /**
   * Method to post message asynchronously
   * @param task task to enqueue
   */
  public void postAsync(Runnable  task)
  {
    // The queue exists only after getWorker has run. Posting before the worker is created, or
    // while the component is not running, throws NotRunningException.
    if (isRunning() && queue != null)
    {
      queue.enqueue(task);
    }
    else
    {
      throw new NotRunningException();
    }

  }

  /**
   * Lazily creates the worker and its queue.
   * @return Worker object
   */
  @Override
  public Worker getWorker()
  {
    if (worker == null)
    {
      // The queue and the worker are created together on the first call and reused on later calls.
      // The queue is given a size of 1000.
      queue = new CoalesceQueue(1000);
      worker = new Worker(queue);
    }
    return worker;
  }
}
