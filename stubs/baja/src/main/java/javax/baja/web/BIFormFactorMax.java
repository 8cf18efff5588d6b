// Stand-in for the host framework: marks a web view made for the largest screens.
package javax.baja.web;

import javax.baja.sys.BIObject;

public interface BIFormFactorMax extends BIObject
{
}
