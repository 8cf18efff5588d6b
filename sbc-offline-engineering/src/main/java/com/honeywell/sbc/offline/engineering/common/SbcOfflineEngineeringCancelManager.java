/*
 * Clears the results of an offline scan: it deletes the offline folder under the directory
 * resolved from file:^, which holds engineering/system.bog, then zeroes the scan counts and clears
 * the scanning flags on the service's data point, alarm and history log parts.
 */
package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.IOException;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.naming.BOrd;

public class SbcOfflineEngineeringCancelManager {


	public SbcOfflineEngineeringCancelManager() {
	}

	public SbcOfflineEngineeringCancelManager(
			BSbcOfflineEngineeringService service) {
		this.service = service;
	}

	/**
	 * Statistics are reset only after removal succeeded; this needs the service from the
	 * constructor, since the no-argument one leaves it null.
	 */
	public void clearScannedInformation() {
		if (removeBogFiles()) {
			OfflineEngineeringUtil.log.log(Level.INFO, " Resource folder Removed ");
			if (updateStatistics()) {
				OfflineEngineeringUtil.log.log(Level.INFO, " scan statistic are now reset ");
			}
		}
	}

	/**
	 * Reset scan counts and scanning states to default values
	 * 
	 * @return always true
	 */
	private boolean updateStatistics() {
		service.getDataPoints().setScannedDataPointsCount(0);
		service.getDataPoints().setDataPointsScanningState(false);
		service.getAlarms().setScannedAlarmListCount(0);
		service.getAlarms().setAlarmListScanningState(false);
		service.getHdLogs().setScannedHDLogsCount(0);
	    service.getHdLogs().setHdLogsScanningState(false);
		return true;
	}

	/**
	 * Remove the offline folder holding the stored bog files
	 * 
	 * @return true if the folder is absent or was deleted
	 */
	private boolean removeBogFiles() {
		boolean status = false;
		final BDirectory baseDir = (BDirectory) BOrd.make("file:^").resolve()
				.get();
		try {
			BDirectory resourceDir = (BDirectory) baseDir.getNavChild("offline");
			if (resourceDir != null) {
				resourceDir.delete();
			}
			// A missing folder also counts as success; only an IOException from the lookup or
			// delete leaves status false.
			status = true;
		} catch (IOException ioe) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,"Unable to get hold of resources folder." , ioe);
		}
		return status;
	}
	
	private BSbcOfflineEngineeringService service = null;

}
