// Stand-in for the host framework: one request to an hx (web) view: the user who makes it and the
// object the view is on.
package javax.baja.hx;

import javax.baja.sys.BObject;
import javax.baja.user.BUser;

public class HxOp
{
  private final BUser user;
  private final BObject base;

  public HxOp(BUser user, BObject base)
  {
    this.user = user;
    this.base = base;
  }

  /** The object the view is on. */
  public BObject get() { return base; }

  public BUser getUser() { return user; }
}
