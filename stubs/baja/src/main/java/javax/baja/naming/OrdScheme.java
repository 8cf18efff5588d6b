// Stand-in for the host framework: resolves one "scheme:body" segment of an ord against the
// object that the segments before it resolved to.
package javax.baja.naming;

import javax.baja.sys.BObject;

public interface OrdScheme
{
  BObject resolve(BObject base, String body) throws Exception;
}
