// Stand-in for the host framework: slot flag bits.
package javax.baja.sys;

public final class Flags
{
  public static final int READONLY = 1;
  /** Not saved with the station. */
  public static final int TRANSIENT = 2;
  public static final int HIDDEN = 4;
  /** An action that is posted instead of run on the caller's thread. */
  public static final int ASYNC = 16;

  private Flags() { }
}
