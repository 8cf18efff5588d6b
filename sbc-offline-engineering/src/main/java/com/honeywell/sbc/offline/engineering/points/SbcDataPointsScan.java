package com.honeywell.sbc.offline.engineering.points;

import com.honeywell.sbc.offline.engineering.common.DataModel;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringBogFileManager;
import com.honeywell.sbc.offline.engineering.points.util.BSbcOfflineDevice;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;

/**
 * This class scans the project file available at the specified file path
 * location, takes out the device information and reads the points from the
 * global sy5 file corresponding to each device.
 */
public class SbcDataPointsScan {

	/**
	 * Stores the service used for the scan
	 */
	public SbcDataPointsScan(BSbcOfflineEngineeringService service) {

		this.service = service;
	}

	/**
	 * Parses the input file for devices and reads each device's information
	 */
	public void scan() {
		// When no project file is found, the device map is empty and no device is read.
		Map<String, List<String>> deviceMap = processProjectFile();
		readDeviceInformation(deviceMap);
	}

	/**
	 * This function processes project file and maps each device existing in
	 * the project file to its file locations, from the input file path selected.
	 */
	private Map<String, List<String>> processProjectFile() {
		service.lease();
		BOrd fileOrd = service.getInputLocation();
		Map<String, List<String>> deviceMap = new HashMap<String, List<String>>();
		BIFile inputFile = null;
		// Both DEFAULT and NULL mean no input location was chosen, and either yields an empty map.
		if ((!fileOrd.equals(BOrd.DEFAULT)) && (!fileOrd.equals(BOrd.NULL))) {
			projectFiles = OfflineEngineeringUtil.searchProjectFile(service.getInputLocation());
			// 1. Find the project file
			if (!projectFiles.isEmpty()) {
				// Only the first project file found is used.
				inputFile = projectFiles.get(0);
			}
			if (inputFile == null) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Selected invalid project file: " + fileOrd.encodeToString());
				return deviceMap;
			}

			// Keeps everything before the last '/', so "file:^dir/name" becomes "file:^dir".
			// Device files are located relative to this folder.
			final String strFilePath = inputFile.getAbsoluteOrd().encodeToString()
					.substring(0, inputFile.getAbsoluteOrd().encodeToString().lastIndexOf("/"));

			// 2. Read through project file line by line
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputFile.getInputStream(), "UTF8"))) {
				String line;
				// A read error stops parsing but keeps the devices already collected.
				while ((line = reader.readLine()) != null) {
					findDeviceSystemFile(line, strFilePath, deviceMap);
				}
			} catch (IOException ioe) {// NOSONAR
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to parse project file " + inputFile.getFilePath().toString(), ioe);
			}
			return deviceMap;
		}

		return deviceMap;
	}

	/**
	 * Contains logic to retrieve the required files: SY5 file, SAIADEV file, SPCD
	 * file and PCD file
	 * 
	 * @param line
	 * @param strFilePath
	 * @param deviceMap
	 */
	private void findDeviceSystemFile(String line, final String strFilePath, Map<String, List<String>> deviceMap) {

		// The device name is the text after the last '='. Locations that come back null are left
		// out, and the list order is fixed as sy5, saiadev, SPCD, pcd. A repeated device name
		// replaces the earlier list.
		if (line.startsWith("Path")) {
			/*
			 * Format: Path=<Device>; collect the device's "sy5", "saiadev",
			 * "SPCD" and "pcd" file locations
			 */
			String deviceName = null;
			try {
				List<String> fileList = new ArrayList<String>();
				deviceName = line.substring(line.lastIndexOf("=") + 1);
				final String systemSy5FileLocation = OfflineEngineeringUtil.getSystemSy5FileLocation(strFilePath,
						deviceName);
				final String saiaDevFile = OfflineEngineeringUtil.getDeviceSaiaDevFileLocation(strFilePath, deviceName);
				final String programSpcd = OfflineEngineeringUtil.getDeviceProgramSpcdFileLocation(strFilePath,
						deviceName);
				final String pcd = OfflineEngineeringUtil.getDevicePcdFileLocation(strFilePath, deviceName);

				if (systemSy5FileLocation != null) {
					fileList.add(systemSy5FileLocation);
				}
				if (saiaDevFile != null) {
					fileList.add(saiaDevFile);
				}
				if (programSpcd != null) {
					fileList.add(programSpcd);
				}
				if (pcd != null) {
					fileList.add(pcd);
				}
				deviceMap.put(deviceName, fileList);

			} catch (Exception e) {
				// A failure here skips only this device line.
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexcepted error while getting the device system sy5 file " + deviceName, e);
			}
		}

		// projectName is static and is set while the whole file is read, so the last Name line
		// applies to every device scanned afterwards.
		if (line.startsWith("Name")) {
			// Format: Name=<Project Name>
			projectName = line.substring(line.lastIndexOf("=") + 1);
		}
	}

	private void readDeviceInformation(Map<String, List<String>> deviceMap) {
		Set<Map.Entry<String, List<String>>> deviceEntries = deviceMap.entrySet();
		BIFile file = null;
		for (Map.Entry<String, List<String>> entry : deviceEntries) {

			try {
				// Checked before each device. The cancel request is cleared once handled, so it
				// does not cancel the next scan.
				if (service.getDataPointsScanCancelRequested()) {
					OfflineEngineeringUtil.log.log(Level.INFO,
							"Cancelling...Data Points...." + service.getDataPointsScanCancelRequested());
					service.setIsScanCancelled(true);
					service.getDataPoints().setDataPointsScanningState(false);
					service.setDataPointsScanCancelRequested(false);
					break;
				}
				if (entry.getValue() != null) {
					BSbcOfflineDevice device = new BSbcOfflineDevice();
					device.setDeviceName(entry.getKey());
					device.setProjectName(projectName);
					List<String> fileList = entry.getValue();
					file = null;
					for (String fileLocation : fileList) {

						// Drops any prefix before "file:^". A location without it makes substring
						// throw, and the catch below skips the device.
						String fileNameLocation = fileLocation.substring(fileLocation.indexOf("file:^"));
						file = (BIFile) BOrd.make(fileNameLocation).resolve().get();
						if (file != null) {
							parseDeviceInformation(device, file);
						}

					}
					// file is the last one resolved for this device and is used only to locate
					// _Global.sy5 in its folder.
					createPointXmlAndStoreFile(device, file);
				}

			} catch (Exception e) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to read device information:", e);
			}
		}

	}

	/**
	 * Nothing is created or stored when no file resolved.
	 */
	private void createPointXmlAndStoreFile(BSbcOfflineDevice device, BIFile file) {
		if (file != null) {
			createPointXmlFile(device.getDeviceName(), file, device);
			bogFileManager.storeSystem(device, this.service, 1);
		}
	}

	private void parseDeviceInformation(BSbcOfflineDevice device, BIFile file) {
		processDeviceFile(device, file);
	}

	/**
	 * Processes different sources and collects device's relevant information the call
	 * to this method is made from parseDeviceInformation method
	 * 
	 * @param sbcOfflineDevice
	 *            - Workbench Offline Device Object in which the extracted information
	 *            would be set.
	 * @param file
	 *            - Absolute file for the source device
	 */
	private void processDeviceFile(final BSbcOfflineDevice sbcOfflineDevice, BIFile file) {
		// Extensions are matched case-sensitively. "SPCD" and "pcd" share one parser, and other
		// extensions are ignored.
		switch (file.getExtension()) {
		case "sy5":
			parseSystemSy5File(sbcOfflineDevice, file);
			break;
		case "saiadev":
			OfflineEngineeringUtil.parseSaiaDevFileForTimeInfo(sbcOfflineDevice, file);
			break;
		case "SPCD":
		case "pcd":
			OfflineEngineeringUtil.parseProgramSpcdFile(sbcOfflineDevice, file, this.service);
			break;
		default:
			break;
		}
	}

	private void parseSystemSy5File(BSbcOfflineDevice device, BIFile file) {
		// A value of -1 marks a property not found in the file.
		int stationNumber = -1;
		int pcdType = -1;
		int volatileUpperLimit = -1;
		String ipAddress = "127.0.0.1";
		int count = 0;
		// Also stored in the field, which the later global-file read uses.
		fileEncoding = service.getCodePage().getSelectedCodePage();
		boolean isVolatileSupported = false;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream(), fileEncoding))) {
			String line;
			// Stops after five counted property lines or on cancel. Each matching line counts, so
			// a repeated key can end reading before all five distinct keys are seen.
			while ((line = reader.readLine()) != null && !stopProcessing(count)) {
				if (line.startsWith("S.CPU.PcdType")) {
					/*
					 * Get device PCD type
					 */
					pcdType = OfflineEngineeringUtil.findPCDType(line);
					count++;
				} else if (line.startsWith("S.CPU.SbusStation")) {
					/*
					 * Get Station Number
					 */
					stationNumber = OfflineEngineeringUtil.findStationNumber(line);
					count++;
				} else if (line.startsWith("S.CPU.IPAddress ")) {
					/*
					 * Get IP-Address
					 */
					ipAddress = OfflineEngineeringUtil.findDeviceIpAddress(line);
					count++;

				} else if (line.startsWith("S.CPU.HasVolatileFlags")) {
					/*
					 * check Volatile flag is supported
					 */
					isVolatileSupported = OfflineEngineeringUtil.isVolatileSupported(line);
					count++;

				} else if (line.startsWith("S.CPU.LastVolatileFlag")) {
					/*
					 * check Last Volatile flag
					 */
					volatileUpperLimit = OfflineEngineeringUtil.findFlagVolatileUpperLimit(line);
					count++;

				}
			}
			/*
			 * The IP address falls back to '127.0.0.1' if no valid IP address is found by the scan.
			 */
			OfflineEngineeringUtil.log.log(Level.INFO, "Station Number:\t" + stationNumber + "\tIp Address:\t" + ipAddress);
			device.setStationNumber(stationNumber);
			device.setSupportFlagVolatile(isVolatileSupported);
			device.setFlagVolatileLimit(volatileUpperLimit);
			if (OfflineEngineeringUtil.validateIpAddress(ipAddress)) {
				device.setIpAddress(ipAddress);
			} else {
				device.setIpAddress("127.0.0.1");
			}
			device.setPcdType(pcdType);
		} catch (IOException ioe) {// NOSONAR
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to read device information from file: " + file.getFilePath().toString(), ioe);
		} catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to get device information:", e);
		}
	}

	/**
	 * A cancel request takes priority over the count. It is left set, so that the device loop in
	 * readDeviceInformation sees it, marks the scan cancelled and clears it.
	 */
	private boolean stopProcessing(int count) {
		if (service.getDataPointsScanCancelRequested()) {
			return true;
		} else if (count >= NUMBER_OF_REQUIRED_PROPERTIES) {
			return true;
		}
		return false;
	}

	private void createPointXmlFile(String deviceName, BIFile file, BSbcOfflineDevice device) {

		if ((null != file) && (null != deviceName) && (null != device)) {
			BIFile globalFile = findGlobalFile(file);
			// Re-read so the global file is decoded with the currently selected code page.
			fileEncoding = service.getCodePage().getSelectedCodePage();
			OfflineEngineeringUtil.log.log(Level.FINE, "Identified File Encoding as:\t" + fileEncoding);
			if (globalFile == null) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to get global sy5 file:");
				return;
			}
			readPointsAndStoreXml(deviceName, globalFile, device);
		}
	}

	private void readPointsAndStoreXml(String deviceName, BIFile globalFile, BSbcOfflineDevice sbcDevice) {

		SbcDataPointsFileManager fileManager = new SbcDataPointsFileManager();
		String tags = null;
		List<DataModel> pointsList = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(globalFile.getInputStream(), fileEncoding))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// A $ATTR line gives tags to the next data line only. For example, after "$ATTR=x"
				// the lines "A" and "B" get tags "x" and "".
				if (line.startsWith("$ATTR")) {
					tags = line.substring(line.indexOf('=') + 1);

				} else if (!(line.startsWith(";")) && !(line.startsWith("_"))) {
					DataModel objModel = new DataModel();
					if (tags == null) {
						tags = "";
					}
					objModel.setTags(tags);
					objModel.setData(line);
					pointsList.add(objModel);
					tags = null;
				}
			}
			// Written only after the whole file is parsed, so a read error writes nothing.
			fileManager.writePointsToFile(deviceName, pointsList, sbcDevice, this.service);
		} catch (IOException ioe) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to parse global sy5 file: " + globalFile.getFilePath().toString(), ioe);
		}
	}

	private BIFile findGlobalFile(BIFile file) {

		if (file != null) {
			String strFilePath = file.getAbsoluteOrd().encodeToString()
					.substring(0, file.getAbsoluteOrd().encodeToString().lastIndexOf("/"));

			// The global file is expected in the same folder as the device file.
			String globalFile = strFilePath.concat("/").concat("_Global.sy5");
			try {
				return (BIFile) BOrd.make(globalFile).resolve().get();
			} catch (UnresolvedException ue) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to find global.sy5 file:" + strFilePath, ue);
				// Returning null makes the caller log and skip this device's points.
				return null;
			}
		}
		return null;
	}

	private List<BIFile> projectFiles = new ArrayList<BIFile>();

	private BSbcOfflineEngineeringService service = null;

	private static String projectName = null;

	private SbcOfflineEngineeringBogFileManager bogFileManager = new SbcOfflineEngineeringBogFileManager();

	/**
	 * Matches the five S.CPU keys counted in parseSystemSy5File.
	 */
	private static final int NUMBER_OF_REQUIRED_PROPERTIES = 5;

	/**
	 * Replaced by the selected code page before each sy5 read.
	 */
	private String fileEncoding = "UTF8";
}
