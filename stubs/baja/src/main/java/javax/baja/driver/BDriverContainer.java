// Stand-in for the host framework: the station's folder of driver networks.
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDriverContainer extends BComponent implements BIService
{

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDriverContainer.class);
}
