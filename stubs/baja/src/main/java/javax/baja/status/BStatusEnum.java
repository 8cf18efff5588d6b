// Stand-in for the host framework: an enum value with its status.
package javax.baja.status;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusEnum extends BStatusValue
{
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);

  public BStatusEnum() { }

  public BStatusEnum(BEnum value) { setValue(value); }

  public BStatusEnum(BEnum value, BStatus status)
  {
    setValue(value);
    setStatus(status);
  }

  public BEnum getValue() { return (BEnum) get(value); }

  public void setValue(BEnum v) { set(value, v, null); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BStatusEnum.class);
}
