// Stand-in for the host framework: message dialogs; the message is printed on standard output.
package javax.baja.ui;

public final class BDialog
{
  private BDialog() { }

  /** Shows an information message over the owner's window. */
  public static void info(BWidget owner, Object message) { System.out.println("[info] " + message); }
}
