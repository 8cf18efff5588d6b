// Stand-in for the host framework: root of every typed object.
package javax.baja.sys;

import javax.baja.util.Lexicon;

public abstract class BObject
{
  public abstract Type getType();

  public BIcon getIcon() { return null; }

  /** The lexicon of the module that declares this object's type. */
  public Lexicon getLexicon() { return Lexicon.make(getType().getModuleName()); }

  public String toString(Context cx) { return toString(); }
}
