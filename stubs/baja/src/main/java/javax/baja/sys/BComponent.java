// Stand-in for the host framework: a component of the station tree, with dynamic slots, a
// lifecycle (started, descendantsStarted, atSteadyState, stopped), actions, handles and ords.
package javax.baja.sys;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.lang.ref.WeakReference;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.util.BFormat;
import javax.baja.util.IFuture;

/**
 * This stub gives each component a hex handle, and with it a handle ord, as soon as it is
 * constructed. Its getSlotPath builds a path from the parent chain even for a component that is in
 * no station. In the framework, a component gets its handle only when it is mounted in a component
 * space, and getSlotPath gives null until then.
 */
public class BComponent extends BComplex implements BINavNode
{
  public static final Type TYPE = Sys.loadType(BComponent.class);

  private static final AtomicInteger NEXT_HANDLE = new AtomicInteger(1);
  private static final Map<String, WeakReference<BComponent>> HANDLES = new ConcurrentHashMap<>();

  final String handle = Integer.toHexString(NEXT_HANDLE.getAndIncrement());
  final Map<String, String> displayNames = new ConcurrentHashMap<>();
  volatile boolean running;

  public BComponent()
  {
    HANDLES.put(handle, new WeakReference<>(this));
  }

  public Type getType() { return TYPE; }

  /** The component whose handle is given, or null. */
  public static BComponent forHandle(String handle)
  {
    WeakReference<BComponent> r = HANDLES.get(handle);
    return r == null ? null : r.get();
  }

  // ---------------------------------------------------------------- dynamic slots

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }

  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }

  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    Property p;
    synchronized (this)
    {
      if (name == null)
        name = uniqueName(value.getType().getTypeName());
      else if (slots.containsKey(name))
        throw new IllegalArgumentException("Duplicate slot name: " + name);
      p = new Property(name, flags, value, facets, true);
      slots.put(name, p);
      values.put(p, value);
      adopt(p, value);
    }
    if (running)
    {
      if (value instanceof BComponent)
        ((BComponent) value).start();
      added(p, cx);
    }
    return p;
  }

  private String uniqueName(String base)
  {
    String n = base;
    for (int i = 1; slots.containsKey(n); i++)
      n = base + i;
    return n;
  }

  public void remove(String name) { remove(getProperty(name), null); }

  public void remove(BComplex child) { remove(child.getPropertyInParent(), null); }

  public void remove(Property p) { remove(p, null); }

  public void remove(Property p, Context cx)
  {
    if (p == null || !p.isDynamic())
      throw new NoSuchSlotException(String.valueOf(p));
    BValue old;
    synchronized (this)
    {
      if (slots.remove(p.getName()) == null)
        throw new NoSuchSlotException(p.getName());
      old = values.remove(p);
      flags.remove(p);
    }
    if (old instanceof BComponent && ((BComponent) old).running)
      ((BComponent) old).stop();
    if (old instanceof BComplex)
      ((BComplex) old).parent = null;
    if (running)
      removed(p, old, cx);
  }

  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> list = new ArrayList<>();
    for (Property p : getProperties())
    {
      BValue v = get(p);
      if (cls.isInstance(v))
        list.add((T) v);
    }
    return list.toArray((T[]) Array.newInstance(cls, list.size()));
  }

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  public void setDisplayName(Property p, BFormat format, Context cx)
  {
    if (format == null)
      displayNames.remove(p.getName());
    else
      displayNames.put(p.getName(), format.format(get(p), cx));
  }

  // ---------------------------------------------------------------- callbacks

  public void started() throws Exception { }

  public void descendantsStarted() throws Exception { }

  public void atSteadyState() throws Exception { }

  public void stopped() throws Exception { }

  public void changed(Property p, Context cx) { }

  public void added(Property p, Context cx) { }

  public void removed(Property p, BValue oldValue, Context cx) { }

  /** Called when a view subscribes to this component (see lease). */
  public void subscribed() { }

  public boolean isParentLegal(BComponent parent) { return true; }

  // ---------------------------------------------------------------- lifecycle

  /** Starts this component and its descendants: started() parents first, then descendantsStarted(). */
  public void start()
  {
    if (running)
      return;
    running = true;
    call(this::started);
    if (this instanceof BIService)
      call(((BIService) this)::serviceStarted);
    for (BComponent c : getChildComponents())
      c.start();
    call(this::descendantsStarted);
    if (Sys.atSteadyState())
      steady();
  }

  void steady()
  {
    call(this::atSteadyState);
    for (BComponent c : getChildComponents())
      c.steady();
  }

  /** Stops the descendants, then this component. */
  public void stop()
  {
    if (!running)
      return;
    for (BComponent c : getChildComponents())
      c.stop();
    running = false;
    if (this instanceof BIService)
      call(((BIService) this)::serviceStopped);
    call(this::stopped);
  }

  interface Callback { void run() throws Exception; }

  private void call(Callback cb)
  {
    try
    {
      cb.run();
    }
    catch (Exception e)
    {
      System.err.println("[" + getSlotPath() + "] " + e);
      e.printStackTrace();
    }
  }

  /** Subscribes this component and its descendants, as an open view does. */
  public void lease()
  {
    subscribed();
    for (BComponent c : getChildComponents())
      c.lease();
  }

  // ---------------------------------------------------------------- actions

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Runs the action; an ASYNC action is handed to post(). */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    if ((getFlags(action) & Flags.ASYNC) != 0)
    {
      post(action, arg, cx);
      return null;
    }
    return doInvoke(action, arg, cx);
  }

  /** Runs the action on another thread. */
  public IFuture post(Action action, BValue arg, Context cx)
  {
    Thread t = new Thread(() -> doInvoke(action, arg, cx), getName() + "." + action.getName());
    t.setDaemon(true);
    t.start();
    return null;
  }

  /** Calls the public do&lt;Name&gt; method of the action on this thread. */
  public BValue doInvoke(Action action, BValue arg, Context cx)
  {
    String n = action.getName();
    String m = "do" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
    for (Method method : getClass().getMethods())
    {
      if (!method.getName().equals(m))
        continue;
      Class<?>[] pt = method.getParameterTypes();
      Object[] args;
      if (pt.length == 0)
        args = new Object[0];
      else if (pt.length == 1 && (arg == null || pt[0].isInstance(arg)))
        args = new Object[] { arg };
      else if (pt.length == 2 && (arg == null || pt[0].isInstance(arg)))
        args = new Object[] { arg, cx };
      else
        continue;
      try
      {
        Object r = method.invoke(this, args);
        return r instanceof BValue ? (BValue) r : null;
      }
      catch (InvocationTargetException e)
      {
        Throwable c = e.getCause();
        if (c instanceof RuntimeException)
          throw (RuntimeException) c;
        if (c instanceof Error)
          throw (Error) c;
        throw new RuntimeException(c);
      }
      catch (IllegalAccessException e)
      {
        throw new IllegalStateException(e);
      }
    }
    throw new NoSuchSlotException("No method " + m + " on " + getType());
  }

  // ---------------------------------------------------------------- ords and navigation

  public SlotPath getSlotPath()
  {
    List<String> names = new ArrayList<>();
    BComplex c = this;
    while (c.parent != null)
    {
      names.add(0, c.getName());
      c = c.parent;
    }
    return new SlotPath("slot", "/" + String.join("/", names));
  }

  public BOrd getHandleOrd() { return BOrd.make("station:|h:" + handle); }

  public BOrd getNavOrd() { return BOrd.make("station:|" + getSlotPath()); }

  public BOrd getAbsoluteOrd() { return getNavOrd(); }

  public String getNavName() { return getName(); }

  public BINavNode getNavParent() { return getParentComponent(); }

  public BINavNode[] getNavChildren() { return getChildComponents(); }

  public BINavNode getNavChild(String name)
  {
    BValue v = get(name);
    return v instanceof BComponent ? (BComponent) v : null;
  }

  public String toString() { return getName() == null ? getType().toString() : getSlotPath().toString(); }
}
