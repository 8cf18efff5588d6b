/*
 * Runs the points workflow for one service: scan and create hand off to new SbcDataPointsScan and
 * SbcDataPointsImport objects, and reset clears selected points through SbcDataPointsFileManager.
 * update takes the selected grid rows in batches. A batch with startPosition 0 clears earlier
 * selections, raises the configure state and empties the shared per-device map. Every batch adds
 * its rows to that map, and the batch with endPosition 1 writes one temporary file per device and
 * lowers the configure state. The map is static, so all instances share it, and batches must
 * arrive in order from a single request at a time.
 */
package com.honeywell.sbc.offline.engineering.points;

import com.honeywell.sbc.offline.engineering.common.ISbcImportManager;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;

/**
 * This is a implementation class for ISbcImportManager which will be used for
 * importing points.
 */
public class SbcDataPointsManager implements ISbcImportManager {

	/**
	 * Device name mapped to a comma-separated list of colon-separated point records; emptied only
	 * when a batch with startPosition 0 arrives.
	 */
	private static Map<String, String> selectedPointsByDevice = new ConcurrentHashMap<>();

	private BSbcOfflineEngineeringService service = null;

	/**
	 * Compared against startPosition; a batch carrying this value starts a fresh selection.
	 */
	private static final int START_OF_REQUEST = 0;

	/**
	 * Compared against endPosition; a batch carrying this value triggers the file writes.
	 */
	private static final int END_OF_REQUEST = 1;

	public SbcDataPointsManager(BSbcOfflineEngineeringService service) {
		this.service = service;
	}

	/*
	 * Calling SbcDataPointsScan class to start scanning points
	 * 
	 * @see com.honeywell.sbc.offline.engineering.common.ISbcImportManager#scan()
	 */
	@Override
	public void scan() throws Exception {

		new SbcDataPointsScan(service).scan();
	}

	/*
	 * Calling SbcDataPointsImport class to start importing points
	 * 
	 * @see com.honeywell.sbc.offline.engineering.common.ISbcImportManager#create()
	 */
	@Override
	public void create() throws Exception {

		new SbcDataPointsImport(service).create();

	}

	@Override
	public void findCodePageAlongWithWords(int codePage) throws Exception {
		// not implemented
	}

	/**
	 * Collects all the points corresponding to the selected rows in the points grid
	 * and stores them into a temporary file
	 */
	@Override
	public BBoolean update(BComponent component) throws Exception {
		boolean updated = false;
		long startTime = 0;
		int startPosition;
		int endPosition;
		BComponent dataPoints;
		int totalRecords;
		try {
			// Without a "datapoints" child the call returns FALSE and leaves the map and the
			// configure state untouched.
			dataPoints = (BComponent) component.get("datapoints");
			if (dataPoints != null) {

				// Non-integer text throws NumberFormatException, and a totalRecords that is not a
				// BDouble throws ClassCastException; the catch below turns either into FALSE.
				startPosition = Integer.parseInt(component.get("startPosition").toString());
				endPosition = Integer.parseInt(component.get("endPosition").toString());
				totalRecords = ((BDouble) component.get("totalRecords")).getInt();
			} else {
				return BBoolean.FALSE;
			}

			// A single-batch request can carry start 0 and end 1, and then both blocks run in one
			// call.
			if (startPosition == START_OF_REQUEST) {
				startTime = System.currentTimeMillis();
				OfflineEngineeringUtil.log.log(Level.INFO, "[" + BAbsTime.now().toString(BFacets.make("showSeconds", BBoolean.TRUE))
						+ "] Started updating.");
				OfflineEngineeringUtil.clearPreviouslySelectedInformation(service, 1);
				service.getDataPoints().setDataPointsConfigureState(true);
				selectedPointsByDevice.clear();
			}

			updateSelectedInformation(selectedPointsByDevice, dataPoints, totalRecords);

			// Each device's accumulated string goes to its own temporary file.
			if (endPosition == END_OF_REQUEST) {

				Set<Map.Entry<String, String>> entries = selectedPointsByDevice.entrySet();

				for (Map.Entry<String, String> entry : entries) {
					SbcDataPointsFileManager.writeToTemporaryFile(entry.getKey(), entry.getValue(), this.service);
				}

				// brief pause before clearing the configure state
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					OfflineEngineeringUtil.log.log(Level.SEVERE, "Import points process interrupted", e);
					Thread.currentThread().interrupt();
				}

				// If a file write throws, the catch returns FALSE before this line, so the
				// configure state stays true.
				service.getDataPoints().setDataPointsConfigureState(false);

				long endTime = System.currentTimeMillis();
				OfflineEngineeringUtil.log.log(Level.INFO, "[" + BAbsTime.now().toString(BFacets.make("showSeconds", BBoolean.TRUE))
						+ "] Completed updating");
				OfflineEngineeringUtil.log.log(Level.FINEST, "Completed configuration of selected datapoints. ");
			}
			// Reached only when every step above finished without an exception.
			updated = true;
		} catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.INFO, "Error occurred updating HDLogs: ", e);
			return BBoolean.FALSE;
		}

		return BBoolean.make(updated);
	}

	/**
	 * 
	 * Accumulates points data into map per device, each point in
	 * 'PointName:OverWrite:DataConversion:MemoryAddress:MediaType:Comments' format
	 * and points separated by commas. totalRecords represents Total Number of selectedRow items
	 * 
	 * @param selectedPointsByDevice
	 * @param input
	 * @param totalRecords
	 */
	private void updateSelectedInformation(Map<String, String> selectedPointsByDevice, BComponent input, int totalRecords) {

		if (null == input) {
			return;
		}
		String device = null;
		String pointName = null;
		String overwrite = null;
		String dataConversion = null;
		String memoryAddress = null;
		String mediaType = null;
		String comments = null;

		// Rows are numbered from 1, so row 3 reads device3, pointName3 and so on up to comments3;
		// a totalRecords of 0 adds nothing.
		for (int i = 1; i <= totalRecords; i++) {

			device = input.get("device".concat(String.valueOf(i))).toString();
			pointName = input.get("pointName".concat(String.valueOf(i))).toString();
			overwrite = input.get("overwrite".concat(String.valueOf(i))).toString();
			dataConversion = input.get("dataConversion".concat(String.valueOf(i))).toString();
			memoryAddress = input.get("memoryAddress".concat(String.valueOf(i))).toString();
			mediaType = input.get("mediaType".concat(String.valueOf(i))).toString();
			comments = input.get("comments".concat(String.valueOf(i))).toString();
			// For example, rows P1 and P2 on device D1 give "P1:o:d:m:t:c,P2:o:d:m:t:c". A later
			// batch for D1 appends to that string rather than replacing it.
			if (selectedPointsByDevice.containsKey(device)) {
				StringBuilder builder = new StringBuilder();
				builder.append(selectedPointsByDevice.get(device));
				builder.append(",");
				builder.append(pointName);
				builder.append(":");
				builder.append(overwrite);
				builder.append(":");
				builder.append(dataConversion);
				builder.append(":");
				builder.append(memoryAddress);
				builder.append(":");
				builder.append(mediaType);
				builder.append(":");
				if (null != comments) {
					// Commas and colons in comments become %2C and %3A so they cannot split
					// records or fields; the other fields are written unescaped.
					builder.append(comments.replace(",", "%2C").replace(":", "%3A"));
				} else {
					builder.append("");
				}
				selectedPointsByDevice.put(device, builder.toString());
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(pointName);
				builder.append(":");
				builder.append(overwrite);
				builder.append(":");
				builder.append(dataConversion);
				builder.append(":");
				builder.append(memoryAddress);
				builder.append(":");
				builder.append(mediaType);
				builder.append(":");
				if (null != comments) {
					builder.append(comments.replace(",", "%2C").replace(":", "%3A"));
				} else {
					builder.append("");
				}
				selectedPointsByDevice.put(device, builder.toString());
			}

		}

	}

	@Override
	public void reset() throws Exception {

		// Passes the same 1 that update gives clearPreviouslySelectedInformation.
		SbcDataPointsFileManager.resetSelectedDataPoints(this.service, 1);
	}

};
