// Stand-in for the host framework: an ord, "scheme:body" segments joined by '|', resolved
// segment after segment by the scheme handlers registered with register().
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.alarm.BAlarmService;
import javax.baja.collection.BListTable;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BOrd.class);

  private static final Map<String, OrdScheme> SCHEMES = new ConcurrentHashMap<>();

  static
  {
    // The local scheme gives the station here, whereas the framework resolves local: to the local
    // host and reaches the station only through a following station: segment.
    register("local", (base, body) -> Sys.getStation());
    register("station", (base, body) -> Sys.getStation());
    register("h", (base, body) -> {
      BComponent c = BComponent.forHandle(body);
      if (c == null)
        throw new UnresolvedException("h:" + body);
      return c;
    });
    register("slot", BOrd::resolveSlot);
    register("alarm", (base, body) -> Sys.getService(BAlarmService.TYPE));
    register("history", (base, body) -> (BObject) ((BHistoryService) Sys.getService(BHistoryService.TYPE))
      .getDatabase().getDbConnection(null).getHistory(BHistoryId.make(body)));
    register("bql", BOrd::query);
    register("file", javax.baja.file.BFileSystem::resolve);
    register("module", javax.baja.file.BFileSystem::resolveModule);
    register("bog", javax.baja.io.ValueDocDecoder::resolve);
  }

  private final String ord;

  private BOrd(String ord) { this.ord = ord; }

  public static BOrd make(String s) { return s == null || s.isEmpty() || s.equals("null") ? NULL : new BOrd(s.trim()); }

  /** Adds the handler of a scheme, such as "file" or "history". */
  public static void register(String scheme, OrdScheme handler) { SCHEMES.put(scheme, handler); }

  public boolean isNull() { return this == NULL || ord.equals("null"); }

  public OrdTarget resolve() { return resolve(null); }

  public OrdTarget resolve(BObject base)
  {
    if (isNull())
      throw new UnresolvedException("null ord");
    BObject cur = base != null ? base : Sys.getStation();
    for (String segment : ord.split("\\|"))
    {
      int i = segment.indexOf(':');
      String scheme = i < 0 ? segment : segment.substring(0, i);
      OrdScheme handler = SCHEMES.get(scheme);
      if (handler == null)
        throw new UnresolvedException("Unknown ord scheme: " + scheme + " in " + ord);
      try
      {
        cur = handler.resolve(cur, i < 0 ? "" : segment.substring(i + 1));
      }
      catch (UnresolvedException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw new UnresolvedException(ord, e);
      }
      if (cur == null)
        throw new UnresolvedException(ord);
    }
    return new OrdTarget(cur);
  }

  public BObject get() { return resolve().get(); }

  public BObject get(BObject base) { return resolve(base).get(); }

  /** "slot:/a/b" from the root above the base; "slot:a/b" from the base itself. */
  private static BObject resolveSlot(BObject base, String body)
  {
    BComplex c = (BComplex) base;
    if (body.startsWith("/"))
      while (c.getParent() != null)
        c = c.getParent();
    for (String name : body.split("/"))
    {
      if (name.isEmpty())
        continue;
      BValue v = c.get(name);
      if (v == null)
        throw new UnresolvedException("slot:" + body);
      if (!(v instanceof BComplex))
        return v;
      c = (BComplex) v;
    }
    return c;
  }

  /**
   * "select * from openAlarms" on the alarm service lists the open alarm records; "select * from
   * module:Type" on a component lists its descendants of that type.
   */
  private static BObject query(BObject base, String body)
  {
    // This stub accepts only the form "select * from X". A where clause or column list, which the
    // framework's BQL accepts, is not parsed and stays in the text handed to Sys.getType as a type
    // name.
    String from = body.replaceFirst("(?i)^select \\* from ", "").trim();
    if (base instanceof BAlarmService && from.equals("openAlarms"))
      return (BObject) ((BAlarmService) base).getOpenAlarms();
    List<BComponent> found = new ArrayList<>();
    collect((BComponent) base, Sys.getType(from), found);
    return new BListTable<>(found);
  }

  private static void collect(BComponent c, Type type, List<BComponent> found)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k.getType().is(type))
        found.add(k);
      collect(k, type, found);
    }
  }

  public Type getType() { return TYPE; }

  public String encodeToString() { return ord; }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString() { return ord; }

  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd) o).ord.equals(ord); }

  public int hashCode() { return ord.hashCode(); }
}
