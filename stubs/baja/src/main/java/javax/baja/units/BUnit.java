// Stand-in for the host framework: a unit of measure, found by name in a small unit table (the
// time units and the common units of a building's measurements).
package javax.baja.units;

import java.io.IOException;
import java.util.Map;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Looks up units by name in a fixed name-to-symbol table: getUnit throws for other names, which
 * decodeFromString reports as IOException, returns the shared NULL for "null", and units compare
 * and encode by name.
 */
public final class BUnit extends BSimple implements BIDataValue
{
  /** Unit name → symbol. */
  private static final Map<String, String> UNITS = Map.ofEntries(
    Map.entry("null", ""),
    Map.entry("millisecond", "ms"),
    Map.entry("second", "s"),
    Map.entry("minute", "min"),
    Map.entry("hour", "h"),
    Map.entry("day", "d"),
    Map.entry("celsius", "°C"),
    Map.entry("fahrenheit", "°F"),
    Map.entry("kelvin", "K"),
    Map.entry("percent", "%"),
    Map.entry("percent relative humidity", "%RH"),
    Map.entry("pascal", "Pa"),
    Map.entry("kilopascal", "kPa"),
    Map.entry("bar", "bar"),
    Map.entry("millibar", "mbar"),
    Map.entry("cubic meters per hour", "m³/h"),
    Map.entry("liters per second", "l/s"),
    Map.entry("liter", "l"),
    Map.entry("cubic meter", "m³"),
    Map.entry("watt hour", "Wh"),
    Map.entry("kilowatt hour", "kWh"),
    Map.entry("watt", "W"),
    Map.entry("kilowatt", "kW"));

  public static final BUnit NULL = new BUnit("null");
  public static final BUnit DEFAULT = NULL;

  private final String name;

  private BUnit(String name) { this.name = name; }

  /** The unit of the name, such as "millisecond"; IllegalArgumentException for an unknown name. */
  public static BUnit getUnit(String name)
  {
    if (!UNITS.containsKey(name))
      throw new IllegalArgumentException("Unknown unit: " + name);
    return name.equals("null") ? NULL : new BUnit(name);
  }

  public String getSymbol() { return UNITS.get(name); }

  public String encodeToString() { return name; }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return getUnit(s.trim());
    }
    catch (IllegalArgumentException e)
    {
      throw new IOException(e.getMessage(), e);
    }
  }

  public boolean equals(Object o) { return o instanceof BUnit && ((BUnit) o).name.equals(name); }

  public int hashCode() { return name.hashCode(); }

  public String toString() { return getSymbol(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BUnit.class);
}
