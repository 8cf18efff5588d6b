// Stand-in for the host framework: an icon, held as the ord of its image.
package javax.baja.sys;

public final class BIcon extends BSimple
{
  public static final BIcon DEFAULT = new BIcon("null");

  private final String ord;

  private BIcon(String ord) { this.ord = ord; }

  /** The icon of an image ord such as "module://sbc/resources/images/element.png". */
  public static BIcon make(String ord) { return new BIcon(ord); }

  /** A standard icon of the host's icon module, such as "navOnly/alarmService.png". */
  public static BIcon std(String file) { return make("module://icons/x16/" + file); }

  public String encodeToString() { return ord; }

  public BObject decodeFromString(String s) { return make(s); }

  public boolean equals(Object o) { return o instanceof BIcon && ((BIcon) o).ord.equals(ord); }

  public int hashCode() { return ord.hashCode(); }

  public String toString() { return ord; }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIcon.class);
}
