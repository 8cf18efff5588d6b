// Stand-in for the host framework: polls its subscribed pollables at the rate of their poll
// frequency, while its network runs licensed (a network refused its licence is not polled).
package com.tridium.ndriver.poll;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNPollScheduler extends BComponent
{
  private static final Logger LOG = Logger.getLogger("ndriver.poll");

  public static final Property fastRate = newProperty(0, BRelTime.makeSeconds(1), null);
  public static final Property normalRate = newProperty(0, BRelTime.makeSeconds(5), null);
  public static final Property slowRate = newProperty(0, BRelTime.makeSeconds(30), null);
  /** Off: nothing is polled. */
  public static final Property pollEnabled = newProperty(0, true, null);

  public BRelTime getFastRate() { return (BRelTime) get(fastRate); }
  public BRelTime getNormalRate() { return (BRelTime) get(normalRate); }
  public BRelTime getSlowRate() { return (BRelTime) get(slowRate); }
  public boolean getPollEnabled() { return getBoolean(pollEnabled); }
  public void setPollEnabled(boolean v) { setBoolean(pollEnabled, v, null); }

  private final Set<BINPollable> subscribed = new CopyOnWriteArraySet<>();
  private final Map<BINPollable, Long> lastPoll = new ConcurrentHashMap<>();
  private ScheduledExecutorService timer;

  public void subscribe(BINPollable p) { subscribed.add(p); }

  public void unsubscribe(BINPollable p)
  {
    subscribed.remove(p);
    lastPoll.remove(p);
  }

  public synchronized void started() throws Exception
  {
    super.started();
    BDeviceNetwork network = getNetwork();
    if (network == null || !network.isLicensed())
      return;
    timer = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread t = new Thread(r, "NPollScheduler:" + getName());
      t.setDaemon(true);
      return t;
    });
    timer.scheduleWithFixedDelay(this::pollDue, 1, 1, TimeUnit.SECONDS);
  }

  public synchronized void stopped() throws Exception
  {
    super.stopped();
    if (timer != null)
      timer.shutdownNow();
    timer = null;
  }

  /** Polls each pollable whose period has passed since its last poll. */
  private void pollDue()
  {
    if (!getPollEnabled())
      return;
    long now = System.currentTimeMillis();
    for (BINPollable p : subscribed)
    {
      Long last = lastPoll.get(p);
      if (last != null && now - last < rate(p.getPollFrequency()))
        continue;
      lastPoll.put(p, now);
      try
      {
        p.doPoll();
      }
      catch (RuntimeException e)
      {
        LOG.log(Level.WARNING, "Poll failed: " + p, e);
      }
    }
  }

  private long rate(BPollFrequency f)
  {
    BRelTime t = f == BPollFrequency.fast ? getFastRate() : f == BPollFrequency.slow ? getSlowRate() : getNormalRate();
    return t.getMillis();
  }

  private BDeviceNetwork getNetwork() { return getAncestor(BDeviceNetwork.class); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNPollScheduler.class);
}
