// Stand-in for the host framework: the licence manager. Like a licence server that refuses,
// it grants no feature: there is no licence file, key or setting.
package javax.baja.license;

public final class LicenseManager
{
  public Feature getFeature(String vendor, String feature)
  {
    throw new FeatureNotLicensedException("not licensed: " + vendor + "." + feature);
  }
}
