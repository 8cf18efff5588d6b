package com.honeywell.sbc.offline.engineering.util;

/**
 * Renaming of a scanned device whose name or ip address conflicts with a device of the station,
 * as entered under the service's devicesNewNames.
 */
public class OfflineEngineeringDeviceConflictInfo
{
  public OfflineEngineeringDeviceConflictInfo(String deviceOldName, String deviceNewName, String deviceIpAddress,
    String projectName)
  {
    this.deviceOldName = deviceOldName;
    this.deviceNewName = deviceNewName;
  }

  public String getDeviceOldName()
  {
    return deviceOldName;
  }

  public String getDeviceNewName()
  {
    return deviceNewName;
  }

  private final String deviceOldName;
  private final String deviceNewName;
}
