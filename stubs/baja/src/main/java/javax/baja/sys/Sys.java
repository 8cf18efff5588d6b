// Stand-in for the host framework: type registry, running station, services and licences.
package javax.baja.sys;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.license.LicenseManager;

public final class Sys
{
  /**
   * Class name → "module:TypeName", from every META-INF/baja-types.properties on the class path; a
   * type name that has its own module ("driver:LinearConversion") keeps it.
   */
  private static final Map<String, String> REGISTERED = new ConcurrentHashMap<>();
  private static final Map<String, Type> BY_SPEC = new ConcurrentHashMap<>();
  private static final Map<Class<?>, Type> BY_CLASS = new ConcurrentHashMap<>();
  private static final LicenseManager LICENSES = new LicenseManager();
  static volatile BStation station;

  static
  {
    try
    {
      Enumeration<URL> urls = Sys.class.getClassLoader().getResources("META-INF/baja-types.properties");
      while (urls.hasMoreElements())
      {
        Properties p = new Properties();
        try (InputStream in = urls.nextElement().openStream())
        {
          p.load(in);
        }
        String module = p.getProperty("module");
        for (String typeName : p.stringPropertyNames())
          if (!typeName.equals("module"))
            REGISTERED.put(p.getProperty(typeName), typeName.contains(":") ? typeName : module + ":" + typeName);
      }
    }
    catch (IOException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  private Sys() { }

  public static Type loadType(Class<?> cls)
  {
    return BY_CLASS.computeIfAbsent(cls, c -> {
      String spec = REGISTERED.get(c.getName());
      if (spec == null)
        spec = "baja:" + c.getSimpleName().substring(c.getSimpleName().startsWith("B") ? 1 : 0);
      int i = spec.indexOf(':');
      Type t = new Type(c, spec.substring(0, i), spec.substring(i + 1));
      BY_SPEC.put(spec, t);
      return t;
    });
  }

  /** The type of a spec such as "sbc:SbcDevice". */
  public static Type getType(String spec)
  {
    Type t = BY_SPEC.get(spec);
    if (t != null)
      return t;
    for (Map.Entry<String, String> e : REGISTERED.entrySet())
    {
      if (e.getValue().equals(spec))
      {
        try
        {
          Class.forName(e.getKey(), true, Sys.class.getClassLoader());
          return loadType(Class.forName(e.getKey()));
        }
        catch (ClassNotFoundException ex)
        {
          break;
        }
      }
    }
    throw new IllegalArgumentException("Unknown type: " + spec);
  }

  /** The module that registers the class, such as "sbc". */
  public static String getModuleName(Class<?> cls) { return loadType(cls).getModuleName(); }

  /** The module that registers the class. */
  public static BModule getModuleForClass(Class<?> cls) { return new BModule(getModuleName(cls)); }

  public static BStation getStation() { return station; }

  /** The first component of the running station whose type is the given one. */
  public static BComponent getService(Type type)
  {
    BComponent s = station == null ? null : find(station, type);
    if (s == null)
      throw new IllegalStateException("Service not found: " + type);
    return s;
  }

  private static BComponent find(BComponent c, Type type)
  {
    if (c.getType().is(type))
      return c;
    for (BComponent k : c.getChildComponents())
    {
      BComponent r = find(k, type);
      if (r != null)
        return r;
    }
    return null;
  }

  public static LicenseManager getLicenseManager() { return LICENSES; }

  public static boolean atSteadyState() { return station != null && station.steady; }
}
