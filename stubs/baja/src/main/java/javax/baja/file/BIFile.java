// Stand-in for the host framework: a file of the station's file space.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.nav.BINavNode;

public interface BIFile extends BINavNode
{
  InputStream getInputStream() throws IOException;
}
