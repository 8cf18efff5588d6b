package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.offline.engineering.alarms.SbcAlarmListManager;
import com.honeywell.sbc.offline.engineering.hdlogs.SbcHDLogsManager;
import com.honeywell.sbc.offline.engineering.points.SbcDataPointsManager;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;

/**
 * This  class is used to create corresponding manager object,point,hdlog alarm etc.
 */
public class SbcFactory {

  /**
   * This class holds only a static factory method, so it is never instantiated.
   */
  private SbcFactory() {
//    utility class, not instantiated.
  }

  /**
   * This method returns the corresponding data points/alarms/hdlogs based on the component (dp,alarm,or hdlog).
   * @param service BSbcOfflineEngineeringService
   * @param componentType Type of component.
   * @return ISbcImportManager
   */
  public static ISbcImportManager getImportManager(BSbcOfflineEngineeringService service, int componentType) {
    // Type 1 gives data points, 2 gives alarms and 3 gives hdlogs. Any other value gives the
    // general SbcOfflineEngineeringManager. A new manager is built on each call.
    ISbcImportManager manager;
    switch (componentType) {
    case 1 :
      manager = new SbcDataPointsManager(service);
      break;
    case 2 :
      manager = new SbcAlarmListManager(service);
      break;
    case 3 :
      manager = new SbcHDLogsManager(service);
      break;
    default :
      manager = new SbcOfflineEngineeringManager(service);
      break;
    }
    return manager;
  }
}
