// Stand-in for the host framework: the commands of a manager view (New Folder, New, Edit), made
// when first asked; a disabled command does not run.
package javax.baja.workbench.mgr;

public class MgrController
{
  public interface IMgrCommand
  {
    String getName();

    boolean isEnabled();
  }

  public static class MgrCommand implements IMgrCommand
  {
    private final String name;
    private boolean enabled = true;

    public MgrCommand(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
  }

  private IMgrCommand[] commands;

  public MgrController(BAbstractManager manager) { }

  protected IMgrCommand[] makeCommands()
  {
    return new IMgrCommand[] { new MgrCommand("newFolder"), new MgrCommand("new"), new MgrCommand("edit") };
  }

  public synchronized IMgrCommand[] getCommands()
  {
    if (commands == null)
      commands = makeCommands();
    return commands;
  }
}
