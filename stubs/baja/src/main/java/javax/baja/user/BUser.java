// Stand-in for the host framework: a user of the station, with one set of permissions that applies
// to every object.
package javax.baja.user;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser extends BComponent
{
  public static final Type TYPE = Sys.loadType(BUser.class);

  private final String username;
  private final BPermissions permissions;

  public BUser(String username, BPermissions permissions)
  {
    this.username = username;
    this.permissions = permissions;
  }

  public Type getType() { return TYPE; }

  public String getUsername() { return username; }

  /** Throws a SecurityException unless the user has the required permissions on the target. */
  public void check(BIObject target, BPermissions required)
  {
    if (!permissions.includes(required))
      throw new SecurityException(username + " lacks " + required + " on " + target);
  }
}
