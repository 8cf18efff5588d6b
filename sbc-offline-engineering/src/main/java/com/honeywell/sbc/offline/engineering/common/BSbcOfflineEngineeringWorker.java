/*
 * Runs posted Runnables on a Niagara Worker fed by a CoalesceQueue of capacity 1000. getWorker
 * creates the queue and the worker lazily on its first call, and postAsync accepts work only after
 * that has happened and while the component is running.
 */
package com.honeywell.sbc.offline.engineering.common;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.Worker;

/**
 * This class represents a worker for sbc offline engineering.
 */


@NiagaraType
public class BSbcOfflineEngineeringWorker
  extends BWorker {
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BSbcOfflineEngineeringWorker.class);

  private CoalesceQueue queue;
  private Worker worker;
  
  public void postAsync(Runnable r) {
    // Throws NotRunningException while the component is stopped or before getWorker has created
    // the queue.
    if (!this.isRunning() || this.queue == null)
        throw new NotRunningException(); 
    this.queue.enqueue(r);
  }
  
  public Worker getWorker() {
    if (this.worker == null) {
      this.queue = new CoalesceQueue(1000);
      this.worker = new Worker(this.queue);
    } 
    return this.worker;
  }

}
