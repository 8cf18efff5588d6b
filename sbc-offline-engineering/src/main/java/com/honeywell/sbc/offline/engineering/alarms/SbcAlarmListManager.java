/*
 * Handles alarm lists for the import manager interface: scan and create each hand off to a new
 * SbcAlarmListScan or SbcAlarmListImport built with the service, while update gathers the user's
 * selection, which may arrive over several calls. Selections are held in one static map shared by
 * every instance; a call that starts a request clears it, and a call that ends the request resets
 * the progress counters and passes each device's entries to SbcAlarmListFileManager.
 * findCodePageAlongWithWords and reset do nothing.
 */
package com.honeywell.sbc.offline.engineering.alarms;

import com.honeywell.sbc.offline.engineering.common.ISbcImportManager;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;

public class SbcAlarmListManager implements ISbcImportManager {

	public SbcAlarmListManager() {
	}

	public SbcAlarmListManager(BSbcOfflineEngineeringService service) {
		this.service = service;
	}

	private BSbcOfflineEngineeringService service = null;

	/**
	 * Maps device name to comma-separated
	 * "pointName:overwrite:solutionName:projectName:selectedLanguage" entries; being static, it
	 * keeps entries between update calls and is cleared only when a call with startPosition 0
	 * arrives.
	 */
	private static Map<String, String> selectedAlarmListsByDevice = new ConcurrentHashMap<>();

	/**
	 * A startPosition equal to this marks the first call of a selection request and an endPosition
	 * equal to END_OF_REQUEST marks the last; one call may be both.
	 */
	private static final int START_OF_REQUEST = 0;
	private static final int END_OF_REQUEST = 1;

	@Override
	public void scan() throws Exception {
		new SbcAlarmListScan(service).scan();
	}

	@Override
	public void create() throws Exception {
		new SbcAlarmListImport(service).create();
	}

	@Override
	public void findCodePageAlongWithWords(int fileType) throws Exception {
		// Nothing to do for alarm lists.
	}

	@Override
	public BBoolean update(BComponent componentAlarmListToBeImported) throws Exception {
		boolean updated = false;
		try {
			BComponent bSelectedAlarmLists = (BComponent) componentAlarmListToBeImported
					.get("alarmlists"); //$NON-NLS-1$
			// A missing "alarmlists" child returns FALSE without touching the stored selection.
			if (bSelectedAlarmLists == null) {
				return BBoolean.FALSE;
			}

			// Missing or non-numeric positions throw, are caught below and also return FALSE.
			int currentPosition = Integer
					.parseInt((componentAlarmListToBeImported.get("startPosition")).toString()); //$NON-NLS-1$
			int endPosition = Integer
					.parseInt(componentAlarmListToBeImported.get("endPosition").toString()); //$NON-NLS-1$

			// Example: a selection sent in one call with startPosition 0 and endPosition 1 clears
			// old selections, records the new entries and commits them in that same call; across
			// several calls only the first clears and only the last commits.
			if (currentPosition == START_OF_REQUEST) {
				OfflineEngineeringUtil.clearPreviouslySelectedInformation(service, 2);
				selectedAlarmListsByDevice.clear();
			}

			BComponent[] bCompSelectedAlarmLists = bSelectedAlarmLists.getChildren(BComponent.class);
			for (BComponent bSelectedAlarmListEntry : bCompSelectedAlarmLists) {
				updateSelectedInformation(selectedAlarmListsByDevice, bSelectedAlarmListEntry);
			}
			if (endPosition == END_OF_REQUEST) {
				// Both counters go back to 0 before the devices are configured, so progress for
				// this request starts from zero.
				service.getAlarms().setSelectedAlarmListCount(0);
				service.getAlarms().setCompletedAlarmListCount(0);
				for (Map.Entry<String, String> entry : selectedAlarmListsByDevice.entrySet()) {
					SbcAlarmListFileManager.configureSelectedAlarmLists(entry.getKey(), entry.getValue(), service);
				}
			}
			updated = true;
			return BBoolean.make(updated);
		} catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,
					"Unexpected exception during updating user selected alarm list", e); //$NON-NLS-1$
			return BBoolean.FALSE;
		}
	}

	private void updateSelectedInformation(Map<String, String> selectedAlarmListsByDevice, BComponent bSelectedAlarmListEntry) {
		// A null entry is skipped. Each of the six slots must hold a BString: a missing slot makes
		// toString throw and another type makes the cast throw, and update then returns FALSE with
		// the batch's earlier entries already stored.
		if (bSelectedAlarmListEntry != null) {
			BString bDeviceName = (BString) bSelectedAlarmListEntry.get("device"); //$NON-NLS-1$
			BString bAlarmListName = (BString) bSelectedAlarmListEntry.get("pointName"); //$NON-NLS-1$
			BString bOverwrite = (BString) bSelectedAlarmListEntry.get("overwrite"); //$NON-NLS-1$
			BString bSolutionName = (BString) bSelectedAlarmListEntry.get("solutionName"); //$NON-NLS-1$
			BString bProjectName = (BString) bSelectedAlarmListEntry.get("projectName"); //$NON-NLS-1$
			BString bSelectedLanguage = (BString) bSelectedAlarmListEntry.get("selectedLanguage"); //$NON-NLS-1$

			// Example: after entry L1 for device D1 the value is "L1:1:S:P:EN"; a later entry L2
			// for D1 makes it "L1:1:S:P:EN,L2:0:S:P:DE". A repeated point name is appended again,
			// not merged.
			if (selectedAlarmListsByDevice.containsKey(bDeviceName.toString())) {
				StringBuilder strAlarmListDetails = new StringBuilder();
				strAlarmListDetails.append(selectedAlarmListsByDevice.get(bDeviceName.toString()));
				strAlarmListDetails.append(',');
				strAlarmListDetails.append(bAlarmListName.toString());
				strAlarmListDetails.append(':');
				strAlarmListDetails.append(bOverwrite.toString());
				strAlarmListDetails.append(':');
				strAlarmListDetails.append(bSolutionName.toString());
				strAlarmListDetails.append(':');
				strAlarmListDetails.append(bProjectName.toString());
				strAlarmListDetails.append(':');
				strAlarmListDetails.append(bSelectedLanguage.toString());
				/*
				 * comma separated entries, each in the format
				 * "pointName:overwrite:solutionName:projectName:selectedLanguage"
				 */ selectedAlarmListsByDevice.put(bDeviceName.toString(), strAlarmListDetails.toString());
			} else {
				StringBuilder strAlarmListDetails = new StringBuilder();
				strAlarmListDetails.append(bAlarmListName.toString());
				strAlarmListDetails.append(':');
				strAlarmListDetails.append(bOverwrite.toString());
				strAlarmListDetails.append(':');
				strAlarmListDetails.append(bSolutionName.toString());
				strAlarmListDetails.append(':');
				strAlarmListDetails.append(bProjectName.toString());
				strAlarmListDetails.append(':');
				strAlarmListDetails.append(bSelectedLanguage.toString());

				/* will be in the format "pointName:overwrite:solutionName:projectName:selectedLanguage" */
				selectedAlarmListsByDevice.put(bDeviceName.toString(), strAlarmListDetails.toString());
			}
		}
	}

	@Override
	public void reset() throws Exception {
		// Nothing to do for alarm lists.
	}

}
