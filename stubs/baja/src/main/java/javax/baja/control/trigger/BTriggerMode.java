// Stand-in for the host framework: when a time trigger fires.
package javax.baja.control.trigger;

import javax.baja.sys.BSimple;

public abstract class BTriggerMode extends BSimple
{
  /** Milliseconds between fires; 0 = never fires on its own. */
  public abstract long getPeriod();
}
