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
import javax.baja.security.Auditor;

public final class Sys
{
  /**
   * Class name → "module:TypeName", from every META-INF/baja-types.properties on the class path; a
   * type name that has its own module ("driver:LinearConversion") keeps it.
   */
  private static final Map<String, String> REGISTERED = new ConcurrentHashMap<>();
  /** Class path location (jar or folder) → module, for classes that are no types. */
  private static final Map<String, String> LOCATIONS = new ConcurrentHashMap<>();
  private static final Map<String, Type> BY_SPEC = new ConcurrentHashMap<>();
  private static final Map<Class<?>, Type> BY_CLASS = new ConcurrentHashMap<>();
  private static final LicenseManager LICENSES = new LicenseManager();
  private static final Auditor AUDITOR = new Auditor();
  static volatile BStation station;

  static
  {
    try
    {
      Enumeration<URL> urls = Sys.class.getClassLoader().getResources("META-INF/baja-types.properties");
      while (urls.hasMoreElements())
      {
        URL url = urls.nextElement();
        Properties p = new Properties();
        try (InputStream in = url.openStream())
        {
          p.load(in);
        }
        String module = p.getProperty("module");
        LOCATIONS.put(location(url.toString().replace("META-INF/baja-types.properties", "")), module);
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
    Type type = BY_CLASS.computeIfAbsent(cls, c -> {
      String spec = REGISTERED.get(c.getName());
      if (spec == null)
        spec = "baja:" + c.getSimpleName().substring(c.getSimpleName().startsWith("B") ? 1 : 0);
      int i = spec.indexOf(':');
      Type t = new Type(c, spec.substring(0, i), spec.substring(i + 1));
      BY_SPEC.put(spec, t);
      return t;
    });
    // names the class's slots declared so far, before any instance is made
    if (BComplex.class.isAssignableFrom(cls))
      BComplex.frozenSlots(cls);
    return type;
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

  private static String location(String url)
  {
    return url.replaceFirst("^jar:", "").replaceFirst("!/$", "").replaceFirst("/$", "");
  }

  /** The module of the class, such as "sbc": that of its type, or of the jar or folder it is in. */
  public static String getModuleName(Class<?> cls)
  {
    if (BObject.class.isAssignableFrom(cls))
      return loadType(cls).getModuleName();
    String module = LOCATIONS.get(location(cls.getProtectionDomain().getCodeSource().getLocation().toString()));
    return module != null ? module : "baja";
  }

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

  /** The station's audit trail. */
  public static Auditor getAuditor() { return AUDITOR; }

  public static boolean atSteadyState() { return station != null && station.steady; }
}
