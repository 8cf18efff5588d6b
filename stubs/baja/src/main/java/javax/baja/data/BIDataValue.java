// Stand-in for the host framework: marker of simple values that can be kept as data (facets, alarm data).
package javax.baja.data;

import javax.baja.sys.BIObject;

public interface BIDataValue extends BIObject
{
}
