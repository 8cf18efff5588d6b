// Stand-in for the host framework: a value made of named slots (frozen ones declared as static
// fields of its class, and on components dynamic ones), with parent, name and links.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BComplex extends BValue
{
  private static final Map<Class<?>, List<Slot>> FROZEN = new ConcurrentHashMap<>();

  /** Slots by name, frozen ones first, in declaration order. */
  final Map<String, Slot> slots = new LinkedHashMap<>();
  final Map<Property, BValue> values = new HashMap<>();
  final Map<Slot, Integer> flags = new HashMap<>();
  final List<Object[]> links = new CopyOnWriteArrayList<>();
  BComplex parent;
  Property propertyInParent;

  protected BComplex()
  {
    // a slot of a subclass replaces a slot of the same name of its base
    for (Slot s : frozenSlots(getClass()))
      slots.put(s.getName(), s);
    for (Slot s : slots.values())
      if (s.isProperty())
        values.put((Property) s, copyDefault(((Property) s).getDefaultValue()));
    for (Map.Entry<Property, BValue> e : values.entrySet())
      adopt(e.getKey(), e.getValue());
  }

  private static BValue copyDefault(BValue v)
  {
    return v instanceof BComplex ? v.newCopy() : v;
  }

  /** The static Property, Action and Topic fields of a class and its bases, named after their fields. */
  static List<Slot> frozenSlots(Class<?> cls)
  {
    List<Slot> list = FROZEN.get(cls);
    if (list != null)
      return list;
    list = new ArrayList<>();
    boolean complete = true;
    if (cls.getSuperclass() != null && BComplex.class.isAssignableFrom(cls.getSuperclass()))
      list.addAll(frozenSlots(cls.getSuperclass()));
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType()))
        continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot) f.get(null);
        if (s == null)
        {
          complete = false; // still in the class's static initialisation
          continue;
        }
        synchronized (s)
        {
          if (s.name == null)
            s.name = f.getName();
        }
        list.add(s);
      }
      catch (IllegalAccessException e)
      {
        throw new IllegalStateException(e);
      }
    }
    if (complete)
      FROZEN.put(cls, list);
    return list;
  }

  // ---------------------------------------------------------------- slot declarations

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(null, flags, def, facets, false); }

  /** A property declared of a base type of its default, such as a conversion. */
  protected static Property newProperty(int flags, BValue def, BFacets facets, Type declaredType)
  {
    Property p = newProperty(flags, def, facets);
    p.declaredType = declaredType;
    return p;
  }

  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }

  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }

  protected static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }

  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }

  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }

  protected static Action newAction(int flags, BFacets facets) { return new Action(flags, null, facets); }

  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets) { return new Action(flags, parameterDefault, facets); }

  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(flags, facets); }

  // ---------------------------------------------------------------- slots

  public synchronized Slot getSlot(String name) { return slots.get(name); }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    return s != null && s.isProperty() ? (Property) s : null;
  }

  public synchronized Property[] getProperties()
  {
    return slots.values().stream().filter(Slot::isProperty).toArray(Property[]::new);
  }

  public synchronized Action[] getActions()
  {
    return slots.values().stream().filter(Slot::isAction).toArray(Action[]::new);
  }

  public synchronized int getFlags(Slot slot)
  {
    Integer f = flags.get(slot);
    return f != null ? f : slot.getDefaultFlags();
  }

  public void setFlags(Slot slot, int f) { setFlags(slot, f, null); }

  public synchronized void setFlags(Slot slot, int f, Context cx) { flags.put(slot, f); }

  // ---------------------------------------------------------------- values

  public synchronized BValue get(Property p) { return values.get(own(p)); }

  /** The property of this complex for p: p itself, or the slot of the same name that replaces it. */
  private Property own(Property p)
  {
    if (p == null)
      throw new NoSuchSlotException();
    if (values.containsKey(p))
      return p;
    Slot s = slots.get(p.getName());
    if (s == null || !s.isProperty())
      throw new NoSuchSlotException(p + " in " + getType());
    return (Property) s;
  }

  public BValue get(String name)
  {
    Property p = getProperty(name);
    return p == null ? null : get(p);
  }

  public void set(Property p, BValue v) { set(p, v, null); }

  public void set(String name, BValue v) { set(getProperty(name), v, null); }

  public void set(Property p, BValue v, Context cx)
  {
    synchronized (this)
    {
      p = own(p);
      BValue old = values.put(p, v);
      if (old instanceof BComplex && old != v)
        ((BComplex) old).parent = null;
      adopt(p, v);
    }
    if (v instanceof BComponent && isRunning() && !((BComponent) v).isRunning())
      ((BComponent) v).start();
    fireChanged(p, cx);
  }

  void adopt(Property p, BValue v)
  {
    if (v instanceof BComplex)
    {
      ((BComplex) v).parent = this;
      ((BComplex) v).propertyInParent = p;
    }
  }

  /** Tells the running component that owns this complex that a property changed. */
  void fireChanged(Property p, Context cx)
  {
    if (this instanceof BComponent)
    {
      if (isRunning())
        ((BComponent) this).changed(p, cx);
    }
    else if (parent != null)
      parent.fireChanged(propertyInParent, cx);
  }

  public String getString(Property p) { return ((BString) get(p)).getString(); }

  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  public int getInt(Property p) { return ((BInteger) get(p)).getInt(); }

  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }

  public long getLong(Property p) { return ((BLong) get(p)).getLong(); }

  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }

  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }

  public boolean getBoolean(Property p) { return ((BBoolean) get(p)).getBoolean(); }

  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }

  // ---------------------------------------------------------------- tree

  public BComplex getParent() { return parent; }

  public String getName() { return propertyInParent == null ? null : propertyInParent.getName(); }

  public Property getPropertyInParent() { return propertyInParent; }

  public BComponent getParentComponent() { return getAncestor(BComponent.class); }

  /** The nearest complex above this one that is of the given class, or null. */
  public <T> T getAncestor(Class<T> cls)
  {
    for (BComplex c = parent; c != null; c = c.parent)
      if (cls.isInstance(c))
        return cls.cast(c);
    return null;
  }

  public boolean isRunning()
  {
    BComponent c = this instanceof BComponent ? (BComponent) this : getParentComponent();
    return c != null && c.running;
  }

  public String getDisplayName(Context cx)
  {
    if (parent instanceof BComponent)
    {
      String d = ((BComponent) parent).displayNames.get(getName());
      if (d != null)
        return d;
    }
    return getName() == null ? getType().getDisplayName(cx) : javax.baja.naming.SlotPath.unescape(getName());
  }

  /** A copy of this complex and its property values (complex ones copied too); dynamic slots included. */
  public BValue newCopy()
  {
    try
    {
      BComplex copy = getClass().getDeclaredConstructor().newInstance();
      synchronized (this)
      {
        for (Slot s : slots.values())
        {
          if (!s.isProperty())
            continue;
          Property p = (Property) s;
          BValue v = values.get(p);
          BValue vc = v == null ? null : v.newCopy();
          if (p.isDynamic())
            ((BComponent) copy).add(p.getName(), vc, getFlags(p), p.getFacets(), null);
          else
          {
            copy.values.put(p, vc);
            copy.adopt(p, vc);
          }
        }
        copy.flags.putAll(flags);
      }
      return copy;
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("cannot copy " + getType(), e);
    }
  }

  // ---------------------------------------------------------------- links

  /**
   * Links the source's slot to this complex's target action: when the source fires the slot, the
   * target action is invoked.
   */
  public void linkTo(String name, BComplex source, Slot sourceSlot, Slot targetSlot)
  {
    for (Object[] l : source.links)
      if (l[0] == this && l[1] == sourceSlot && l[2] == targetSlot)
        return;
    source.links.add(new Object[] { this, sourceSlot, targetSlot });
  }

  /** Invokes every action linked to the given slot of this complex. */
  protected void fire(Slot sourceSlot, BValue arg)
  {
    for (Object[] l : links)
      if (l[1] == sourceSlot && l[0] instanceof BComponent && ((BComponent) l[0]).isRunning())
        ((BComponent) l[0]).invoke(((Slot) l[2]).asAction(), arg, null);
  }
}
