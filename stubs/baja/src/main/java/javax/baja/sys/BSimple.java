// Stand-in for the host framework: an immutable value kept as text when saved.
package javax.baja.sys;

import java.io.IOException;

public abstract class BSimple extends BValue
{
  public BValue newCopy() { return this; }

  public abstract String encodeToString() throws IOException;

  public abstract BObject decodeFromString(String s) throws IOException;
}
