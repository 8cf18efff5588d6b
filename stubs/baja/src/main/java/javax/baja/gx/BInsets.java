// Stand-in for the host framework: the space around a widget, top, right, bottom and left.
package javax.baja.gx;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BInsets extends BSimple
{
  public static final BInsets NULL = new BInsets(0, 0, 0, 0);
  public static final BInsets DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BInsets.class);

  private final double top, right, bottom, left;

  private BInsets(double top, double right, double bottom, double left)
  {
    this.top = top;
    this.right = right;
    this.bottom = bottom;
    this.left = left;
  }

  public static BInsets make(double top, double right, double bottom, double left) { return new BInsets(top, right, bottom, left); }

  public Type getType() { return TYPE; }

  public String encodeToString() { return top + "," + right + "," + bottom + "," + left; }

  public BObject decodeFromString(String s) throws IOException
  {
    String[] p = s.split(",");
    if (p.length != 4)
      throw new IOException("insets: " + s);
    return make(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
  }

  public boolean equals(Object o) { return o instanceof BInsets && encodeToString().equals(((BInsets) o).encodeToString()); }

  public int hashCode() { return encodeToString().hashCode(); }

  public String toString() { return encodeToString(); }
}
