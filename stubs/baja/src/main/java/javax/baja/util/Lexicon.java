// Stand-in for the host framework: the texts of a module, read from the resource
// lexicon/<module>.lexicon (properties format, UTF-8) of every jar of that module; a missing
// key gives the key.
package javax.baja.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.Sys;

public final class Lexicon
{
  private static final Map<String, Lexicon> CACHE = new ConcurrentHashMap<>();

  private final Properties texts = new Properties();

  private Lexicon(String module)
  {
    try
    {
      Enumeration<URL> urls = Lexicon.class.getClassLoader().getResources("lexicon/" + module + ".lexicon");
      while (urls.hasMoreElements())
        try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8))
        {
          texts.load(r);
        }
    }
    catch (IOException e)
    {
      throw new IllegalStateException("cannot read the lexicon of " + module, e);
    }
  }

  public static Lexicon make(String module) { return CACHE.computeIfAbsent(module, Lexicon::new); }

  /** The lexicon of the module that registers the class. */
  public static Lexicon make(Class<?> cls) { return make(Sys.getModuleName(cls)); }

  public String get(String key) { return texts.getProperty(key, key); }

  public String get(String key, String def) { return texts.getProperty(key, def); }

  public String getText(String key) { return get(key); }

  /** The text with {0}, {1}... replaced by the arguments. */
  public String getText(String key, Object[] args) { return MessageFormat.format(get(key), args); }
}
