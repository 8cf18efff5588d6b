// Stand-in for the host framework: a value with one instance per type.
package javax.baja.sys;

public abstract class BSingleton extends BSimple
{
  public String encodeToString() { return getType().toString(); }

  public BObject decodeFromString(String s) { return this; }
}
