// Stand-in for the host framework: the type of a typed class, named "module:Name" from the
// module's type registration resource (META-INF/baja-types.properties).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.baja.util.BTypeSpec;

public final class Type
{
  private final Class<?> cls;
  private final String module;
  private final String name;

  Type(Class<?> cls, String module, String name)
  {
    this.cls = cls;
    this.module = module;
    this.name = name;
  }

  public String getTypeName() { return name; }

  public String getModuleName() { return module; }

  /** What is known of the type; prints as "module:Name". */
  public Type getTypeInfo() { return this; }

  public BTypeSpec getTypeSpec() { return BTypeSpec.make(module, name); }

  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }

  /** A new instance, or for a simple type its DEFAULT. */
  public BObject getInstance()
  {
    try
    {
      if (BSimple.class.isAssignableFrom(cls) || Modifier.isAbstract(cls.getModifiers()))
      {
        Field f = cls.getField("DEFAULT");
        return (BObject) f.get(null);
      }
      return (BObject) cls.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("cannot make an instance of " + this, e);
    }
  }

  public String getDisplayName(Context cx)
  {
    return javax.baja.util.Lexicon.make(module).get(name + ".displayName", name);
  }

  public String toString() { return module + ":" + name; }
}
