// Stand-in for the host framework: one queued action call on a component, run by a worker.
package javax.baja.util;

import java.util.Objects;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class Invocation implements Runnable
{
  private final BComponent target;
  private final Action action;
  private final BValue arg;
  private final Context cx;

  public Invocation(BComponent target, Action action, BValue arg, Context cx)
  {
    this.target = target;
    this.action = action;
    this.arg = arg;
    this.cx = cx;
  }

  /** Calls the action's do method on the target directly (not posted again). */
  @Override
  public void run()
  {
    target.doInvoke(action, arg, cx);
  }

  /** Equal when the same action of the same component is called with an equal argument. */
  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof Invocation)) return false;
    Invocation i = (Invocation) o;
    return i.target == target && i.action == action && i.cx == cx && Objects.equals(i.arg, arg);
  }

  @Override
  public int hashCode() { return System.identityHashCode(target) * 31 + System.identityHashCode(action); }

  @Override
  public String toString() { return "Invocation " + action.getName() + " on " + target.getName(); }
}
