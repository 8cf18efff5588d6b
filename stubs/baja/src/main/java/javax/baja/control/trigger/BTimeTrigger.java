// Stand-in for the host framework: fires its fireTrigger topic, and so the actions linked to it,
// as its trigger mode says, while it runs.
package javax.baja.control.trigger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * Here fires run on a private daemon thread at a fixed rate, the first one period after start or a
 * mode change, and no lastTrigger or nextTrigger time is kept, unlike the framework's trigger,
 * which shows both.
 */
public class BTimeTrigger extends BComponent
{
  private static final Logger LOG = Logger.getLogger("control.trigger");

  public static final Property triggerMode = newProperty(0, BManualTriggerMode.DEFAULT, null);

  /** Fired by the trigger; link an action to it. */
  public static final Topic fireTrigger = newTopic(0, null);

  public BTriggerMode getTriggerMode() { return (BTriggerMode) get(triggerMode); }
  public void setTriggerMode(BTriggerMode v) { set(triggerMode, v, null); }

  private ScheduledExecutorService timer;

  public BTimeTrigger() { }

  public BTimeTrigger(BTriggerMode mode)
  {
    set(triggerMode, mode, null);
  }

  public void started() throws Exception
  {
    super.started();
    schedule();
  }

  public void stopped() throws Exception
  {
    super.stopped();
    cancel();
  }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == triggerMode && isRunning())
      schedule();
  }

  private synchronized void schedule()
  {
    cancel();
    long period = getTriggerMode().getPeriod();
    if (period <= 0)
      return;
    timer = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread t = new Thread(r, "TimeTrigger:" + getSlotPath());
      t.setDaemon(true);
      return t;
    });
    timer.scheduleAtFixedRate(this::fireNow, period, period, TimeUnit.MILLISECONDS);
  }

  private synchronized void cancel()
  {
    if (timer != null)
      timer.shutdownNow();
    timer = null;
  }

  private void fireNow()
  {
    try
    {
      fire(fireTrigger, null);
    }
    catch (RuntimeException e)
    {
      LOG.log(Level.WARNING, "Linked action failed at " + getSlotPath(), e);
    }
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BTimeTrigger.class);
}
