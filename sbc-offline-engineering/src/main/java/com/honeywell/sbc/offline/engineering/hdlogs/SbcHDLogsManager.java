package com.honeywell.sbc.offline.engineering.hdlogs;

import com.honeywell.sbc.offline.engineering.common.ISbcImportManager;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;

/**
 * Adapts HDLog scan, import, selection and reset to the shared import manager interface.
 */
public class SbcHDLogsManager implements ISbcImportManager{

	/**
	 * Constructor that invokes on creating a new object of SbcHDLogsManager
	 *
	 * @param service the offline engineering service object
	 */
	public SbcHDLogsManager(BSbcOfflineEngineeringService service) {
		this.service = service;
	}

	/**
	 * This method invokes the scan() method of SbcHDLogsScan class for scanning the
	 * devices for HDLog information.
	 * 
	 * @throws Exception
	 */
	@Override
	public void scan() throws Exception {

		new SbcHDLogsScan(service).scan();
	}

	/**
	 * This method invokes the create() method for the purpose of creating/importing
	 * HDLogs from .bog file.
	 * 
	 * @throws Exception
	 */
	@Override
	public void create() throws Exception {

		new SbcHDLogsImport(service).create();
	}

	/**
	 * This method currently does nothing for HDLogs but this is an overridden
	 * method.
	 *
	 * @param input the input
	 * @throws Exception the exception
	 */
	@Override
	public void findCodePageAlongWithWords(int input) throws Exception {
		
	}

	/**
	 * This method updates the selected HDLogs information from the given component
	 * 
	 * @param component component is used to get selected information for HDLogs
	 * @return the b boolean
	 * @throws Exception
	 */
	@Override
	public BBoolean update(BComponent component) throws Exception {

		// Set to true once the call ends without an error.
		boolean updated = false;
		try {
			BComponent hdLogs = (BComponent) component.get("hdlogs");
			if (hdLogs == null) {
				return BBoolean.FALSE;
			}

			// A missing or non-numeric position throws. The exception is caught below and the
			// method returns FALSE.
			int startPosition = Integer.parseInt(component.get("startPosition").toString());
			int endPosition = Integer.parseInt(component.get("endPosition").toString());

			// A selection can arrive over several calls. The first call (start 0) clears both the
			// map kept on this instance and earlier selections. The last call (end 1) applies the
			// accumulated map.
			if (START_OF_REQUEST == startPosition) {
				selectedHDLogsByDevice.clear();
				OfflineEngineeringUtil.clearPreviouslySelectedInformation(service,
						3);
			}

			BComponent[] selectedEntries = hdLogs.getChildren(BComponent.class);
			for (BComponent selectedEntry : selectedEntries) {
				updateSelectedInformation(selectedHDLogsByDevice, selectedEntry);
			}

			if (END_OF_REQUEST == endPosition) {
				// Counts are zeroed before configureSelectedHDLogs runs for each device.
				service.getHdLogs().setSelectedHDLogsCount(0);
				service.getHdLogs().setCompletedHDLogsCount(0);
				for (Map.Entry<String, String> entry : selectedHDLogsByDevice.entrySet()) {
					SbcHDLogsFileManager.configureSelectedHDLogs(entry.getKey(), entry.getValue(), service);
				}
			}
			updated = true;
			return BBoolean.make(updated);
		} catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.INFO, "Error occurred updating HDLogs: ", e);
			return BBoolean.FALSE;
		}
	}

	/**
	 * This method updates all the selected HDLOgs details for respective devices
	 * and places in a Map
	 * 
	 * @param selectedHDLogsByDevice map object required for adding the selected information of HDLOgs
	 * @param selectedEntry          the input component from which the selected HDLOgs information is fetched
	 */
	private void updateSelectedInformation(Map<String, String> selectedHDLogsByDevice, BComponent selectedEntry) {

		if (selectedEntry != null) {
			// Missing device, hdlogName or overwrite values cause an NPE, which update catches.
			BString deviceName = (BString) selectedEntry.get("device");
			BString hdLogName = (BString) selectedEntry.get("hdlogName");
			BString overwrite = (BString) selectedEntry.get("overwrite");

			// The value per device is "name:overwrite" entries joined by commas, for example
			// "Log1:1,Log2:0". Repeated names are appended again.
			if (selectedHDLogsByDevice.containsKey(deviceName.toString())) {

				StringBuilder builder = new StringBuilder();
				builder.append(selectedHDLogsByDevice.get(deviceName.toString()));
				builder.append(",");
				builder.append(hdLogName.toString());
				builder.append(":");
				builder.append(overwrite.toString());
				selectedHDLogsByDevice.put(deviceName.toString(), builder.toString());
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(hdLogName.toString());
				builder.append(":");
				builder.append(overwrite.toString());
				selectedHDLogsByDevice.put(deviceName.toString(), builder.toString());
			}
		}
	}

	/**
	 * This method invokes the method to reset the previously selected HDLogs
	 * information.
	 * 
	 * @throws Exception the exception
	 */
	@Override
	public void reset() throws Exception{
		SbcHDLogsFileManager.resetSelectedHDLogs(service, 3);
	}
	
	private BSbcOfflineEngineeringService service = null;
	/**
	 * Survives between update calls so that chunked requests accumulate.
	 */
	private static Map<String, String> selectedHDLogsByDevice = new ConcurrentHashMap<>();
	private static final int START_OF_REQUEST = 0x0;
	private static final int END_OF_REQUEST = 0x1;
}
