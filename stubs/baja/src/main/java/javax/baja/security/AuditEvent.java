// Stand-in for the host framework: one entry of the station's audit trail.
package javax.baja.security;

public class AuditEvent
{
  private final String operation, target, slotName, oldValue, value, userName;

  public AuditEvent(String operation, String target, String slotName, String oldValue, String value, String userName)
  {
    this.operation = operation;
    this.target = target;
    this.slotName = slotName;
    this.oldValue = oldValue;
    this.value = value;
    this.userName = userName;
  }

  public String toString()
  {
    return operation + " " + target + " " + slotName + " [" + oldValue + " -> " + value + "] by " + userName;
  }
}
