// Stand-in for the host framework: a column of a manager table: its heading and the value it
// shows for a row component; a row without the column's property shows an empty cell (null).
package javax.baja.workbench.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

public abstract class MgrColumn
{
  private final String displayName;
  /** A column with its heading; its flags (such as editable) play no part here. */
  protected MgrColumn(String displayName, int flags)
  {
    this.displayName = displayName;
  }

  public String getDisplayName() { return displayName; }

  /** The value shown in this column for the row. */
  public abstract Object get(BComponent row);

  /** "faultCause" → "Fault Cause". */
  static String heading(Property p)
  {
    String n = p.getName();
    return Character.toUpperCase(n.charAt(0)) + n.substring(1).replaceAll("([A-Z])", " $1");
  }

  public static class Name extends MgrColumn
  {
    public Name() { super("Name", 0); }

    public Object get(BComponent row) { return row.getDisplayName(null); }
  }

  public static class Type extends MgrColumn
  {
    public Type() { super("Type", 0); }

    public Object get(BComponent row) { return row.getType().toString(); }
  }

  public static class Path extends MgrColumn
  {
    public Path(int flags) { super("Path", flags); }

    public Object get(BComponent row) { return row.getSlotPath().toString(); }
  }

  public static class ToString extends MgrColumn
  {
    public ToString(String displayName, int flags) { super(displayName, flags); }

    public Object get(BComponent row) { return row.toString(null); }
  }

  public static class Prop extends MgrColumn
  {
    private final Property prop;

    public Prop(Property prop) { this(prop, 0); }

    public Prop(Property prop, int flags)
    {
      super(heading(prop), flags);
      this.prop = prop;
    }

    public Object get(BComponent row) { return row.get(prop.getName()); }
  }

  /** A property reached from the row through the properties before it. */
  public static class PropPath extends MgrColumn
  {
    private final Property[] path;

    public PropPath(Property[] path, int flags)
    {
      super(heading(path[path.length - 1]), flags);
      this.path = path.clone();
    }

    public Object get(BComponent row)
    {
      Object v = row;
      for (Property p : path)
      {
        if (!(v instanceof BComplex))
          return null;
        v = ((BComplex) v).get(p.getName());
      }
      return v;
    }
  }
}
