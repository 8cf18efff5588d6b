// Stand-in for the host framework: the station's audit trail; each event is printed on standard
// output.
package javax.baja.security;

public class Auditor
{
  public void audit(AuditEvent event) { System.out.println("[audit] " + event); }
}
