// Stand-in for the host framework: an immutable universally unique id.
package javax.baja.util;

import java.io.IOException;
import java.util.UUID;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUuid extends BSimple
{
  /** No id (all zero). */
  public static final BUuid NULL = new BUuid(new UUID(0, 0));
  public static final BUuid DEFAULT = NULL;

  private final UUID uuid;

  private BUuid(UUID uuid) { this.uuid = uuid; }

  /** A new random id. */
  public static BUuid make() { return new BUuid(UUID.randomUUID()); }

  /** The id of its text form; IllegalArgumentException if the text is not an id. */
  public static BUuid make(String s) { return new BUuid(UUID.fromString(s.trim())); }

  public String encodeToString() { return uuid.toString(); }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return make(s);
    }
    catch (IllegalArgumentException e)
    {
      throw new IOException("Invalid uuid: " + s, e);
    }
  }

  public boolean equals(Object o) { return o instanceof BUuid && ((BUuid) o).uuid.equals(uuid); }

  public int hashCode() { return uuid.hashCode(); }

  public String toString() { return uuid.toString(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BUuid.class);
}
