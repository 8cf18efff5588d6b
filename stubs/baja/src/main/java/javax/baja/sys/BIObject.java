// Stand-in for the host framework: marker of typed interfaces.
package javax.baja.sys;

public interface BIObject
{
  Type getType();
}
