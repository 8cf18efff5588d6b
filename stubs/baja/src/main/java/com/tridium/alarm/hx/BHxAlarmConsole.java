// Stand-in for the host framework: the server side of the web alarm console, on the station's
// alarm service.
package com.tridium.alarm.hx;

import javax.baja.alarm.BAlarmService;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;

public abstract class BHxAlarmConsole extends BSingleton
{
  public BAlarmService getAlarmService() { return (BAlarmService) Sys.getService(BAlarmService.TYPE); }
}
