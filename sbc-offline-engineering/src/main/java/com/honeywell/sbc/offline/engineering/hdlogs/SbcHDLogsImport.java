package com.honeywell.sbc.offline.engineering.hdlogs;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.hdlogs.BSbcHDLog;
import com.honeywell.sbc.hdlogs.BSbcHDLogs;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringBogFileManager;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.points.util.BSbcOfflineDevice;
import com.honeywell.sbc.offline.engineering.points.util.BSbcSystemStorageContainer;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.file.BIFile;
import javax.baja.naming.SlotPath;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Imports the selected HDLogs of each selected device from its XML file into the station, then
 * writes the file back with each imported log marked by status "1".
 */
public class SbcHDLogsImport {

	/**
	 * A memory attribute of exactly "Internal" is stored as INTFLASH; any other value is stored
	 * unchanged.
	 */
	private static final String INTERNAL_FLASH = "Internal";
	private static final String INTFLASH = "INTFLASH";
	private BSbcOfflineEngineeringService service = null;
	/**
	 * Constructor
	 *
	 * @param service the offline engineering service object
	 */
	SbcHDLogsImport(BSbcOfflineEngineeringService service) {
		this.service = service;
	}

	/**
	 * create method gets all the device xml file and process further steps for HDLogs import.
	 * 
	 * @throws OfflineEngineeringException
	 */
	public void create() throws OfflineEngineeringException {

		// The finally block enables the added Sbc devices even when the import fails or is
		// cancelled part way.
		try {
			BSbcSystemStorageContainer container = bogFileManager.loadSystemStorageContainer(service);
			if (container != null) {
				// Get The Selected Devices And Their Corresponding Files To Import HDLogs From
				Map<String, BIFile> deviceFileMap = OfflineEngineeringUtil.getAllSelectedDevices(service, container,
						3);
				
				// With no selected device files, no Sbc network is added.
				if (deviceFileMap.size() > 0) {
					// Add the Sbc network
					BSbcNetwork network = OfflineEngineeringUtil.addSbcNetwork();
					// Import HDLogs
					importHDLogs(network, container, deviceFileMap);
				}
			}
		} finally {
			// Enable all the Sbc devices added to the container as part of import operation.
			OfflineEngineeringUtil.enableAllAddedSbcDevices(service);
		}
	}

	/**
	 * Import HDLogs for all the selected devices
	 * 
	 * @param network          the sbc network object
	 * @param storageContainer the storage container object
	 * @param deviceFileMap    the device file map
	 */
	private void importHDLogs(BSbcNetwork network, BSbcSystemStorageContainer storageContainer,
			Map<String, BIFile> deviceFileMap) {

		for (Map.Entry<String, BIFile> entry : deviceFileMap.entrySet()) {
			try {
				// The cancel request is checked once per device. On cancel it is cleared, the
				// import is marked cancelled and the remaining devices are skipped.
				if (!service.getHdLogsImportCancelRequested()) {
					getAllSelectedHDLogs(network, storageContainer, entry.getKey(), entry.getValue());
				} else {
					service.setIsImportCancelled(true);
					service.setHdLogsImportCancelRequested(false);
					service.getHdLogs().setHdLogsImportState(false);
					break;
				}
			} catch (Exception e) {
				// A failure on one device is logged and the loop goes on with the next device.
				OfflineEngineeringUtil.log.log(Level.SEVERE,
						"Failed to get HDLog file for the device:\t" + entry.getKey(), e);
			}
		}
	}

	/**
	 * This method gets all the selected HDLogs for each Sbc device and invokes the
	 * methods for creating HDLog for the same.
	 * 
	 * @param network          the sbc network object
	 * @param storageContainer the storage container object
	 * @param deviceName       the device name
	 * @param hdLogFile        the hdlog file
	 */
	private void getAllSelectedHDLogs(BSbcNetwork network, BSbcSystemStorageContainer storageContainer, String deviceName,
			BIFile hdLogFile) {

		OutputStream outputStream = null;
		BSbcOfflineDevice offlineDevice = null;
		BSbcDevice device = null;
		BSbcHDLogsContainer container = service.getHdLogs();
		// Only HDLog elements with selected='1' directly under the root Device element are
		// imported.
		String expression = "/Device/HDLog[@selected='1']";

		try {
			DocumentBuilderFactory documentBuilderFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
			DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
			Document document = builder.parse(hdLogFile.getInputStream());

			XPath xPath = XPathFactory.newInstance().newXPath();
			// Create BSbcDevice Using Container XML
			offlineDevice = OfflineEngineeringUtil.getSbcOfflineDevice(storageContainer, deviceName);
			if (null != offlineDevice) {
				device = OfflineEngineeringUtil.createSbcDevice(deviceName, network, offlineDevice, null);
				if (device != null) {
					// Get the selected HDLogs under the device
					NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
					int count = nodeList.getLength();
					// The document is fully parsed before the output stream on the same file is opened.
					outputStream = hdLogFile.getOutputStream();
					// Creating the logs sets status="1" on each imported node. The document is
					// then written back, so the file records what was imported.
					createBSbcHDLogForDevice(device, nodeList, count, container, offlineDevice);
					formatXmlToTargetOutput(count, document, outputStream);
				} else {
					OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to process HDLogs for sbc device: {0}", deviceName);
				}
			}
		} catch (FileNotFoundException fnfe) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,
					"Unable to find given HDLog xml: " + hdLogFile.getFilePath().toString(), fnfe);
		} catch (SAXException se) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Invalid file format: " + hdLogFile.getFilePath().toString(), se);
		} catch (IOException ioe) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to read given HDLOG xml file : " + hdLogFile.getFilePath().toString(), ioe);
		} catch (ParserConfigurationException pce) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,
					"Unable to parse given HDLog xml: " + hdLogFile.getFilePath().toString(), pce);
		} catch (XPathExpressionException xeee) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Invalid xpath expression: " + expression, xeee);
		}

	}

	/**
	 * This method creates offline HDLog object for each sbc device
	 * 
	 * @param device               the sbc Device object
	 * @param nodeList             the node list
	 * @param count                the count
	 * @param container            the hdlogs container object
	 * @param offlineDevice        the offline device
	 */
	private void createBSbcHDLogForDevice(BSbcDevice device, NodeList nodeList, int count,
			BSbcHDLogsContainer container, BSbcOfflineDevice offlineDevice) {

		BSbcHDLogs deviceHistories = device.getHistories();
		int hdLogCounter = 0;
		// The cancel check runs before every log. On cancel, the remaining logs of this device are
		// skipped.
		for (int i = 0; i < count; i++) {
			try {
				if(!service.getHdLogsImportCancelRequested()){
					createOfflineSbcHdLog(deviceHistories, nodeList.item(i), container, offlineDevice);
				}
				else{
					return;
				}
				// The counter also advances when createOfflineSbcHdLog fails, because it catches
				// its own errors.
				hdLogCounter++;
				hdLogCounter = delayToShowCurrentProgress(hdLogCounter);
			} catch (Exception e) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "One of the required element from xml is missing", e);
			}
		}
	}

	/**
	 * This method creates offline HDLog object
	 * 
	 * @param deviceHistories      the HD logs of the device
	 * @param node                 the node
	 * @param container            the offline hdlogs container object
	 * @param offlineDevice        the offline device object
	 */
	private void createOfflineSbcHdLog(BSbcHDLogs deviceHistories, Node node, BSbcHDLogsContainer container,
			BSbcOfflineDevice offlineDevice) {

		BSbcHDLog offlineHDLog = null;

		try {
			offlineHDLog = new BSbcHDLog();

			// If a required attribute (logname, memoryAddress, createFile, memory) is missing, the
			// cast value is null. The NPE is caught below, and that log is skipped without status
			// or counts being updated.
			String name = ((Attr) node.getAttributes().getNamedItem("logname")).getValue();
			offlineHDLog.setHdLogName(name);
			offlineHDLog.setAddress(
					String.valueOf(OfflineEngineeringUtil.parseNumber(((Attr)node.getAttributes().getNamedItem("memoryAddress")).getValue())));
			offlineHDLog.setFolderContent(((Attr)node.getAttributes().getNamedItem("createFile")).getValue());
			String memory = ((Attr)node.getAttributes().getNamedItem("memory")).getValue();

			if (INTERNAL_FLASH.equals(memory)) {
				offlineHDLog.setMemory(INTFLASH);
			} else {
				offlineHDLog.setMemory(memory);
			}

			storePointNamesOfHDLog(node, offlineHDLog);

			// Slot names are escaped log names. An existing slot is replaced only when the node's
			// overwrite attribute parses to 1 with parseOverwrite. The overwrite attribute is read
			// only in that case.
			if (deviceHistories.get(SlotPath.escape(name)) == null) {
				deviceHistories.add(SlotPath.escape(name), offlineHDLog);
			} else {
				if (OfflineEngineeringUtil.parseOverwrite(((Attr)node.getAttributes().getNamedItem("overwrite")).getValue()) == 1) {
					deviceHistories.set(SlotPath.escape(name), offlineHDLog);
				}
			}
			((Attr)node.getAttributes().getNamedItem("status")).setValue(
					"1");
			container.setCompletedHDLogsCount(container.getCompletedHDLogsCount() + 1);
			offlineDevice.setNumberOfCompletedHDLogs(offlineDevice.getNumberOfCompletedHDLogs() + 1);

		} catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "One of the required element from xml is missing", e);
		}
	}

	/**
	 * This method gets and stores all the point names associated with a HDLog.
	 * 
	 * @param node           the node
	 * @param offlineHDLog   the offline hdlog object
	 */
	private void storePointNamesOfHDLog(Node node, BSbcHDLog offlineHDLog) {

		// Child nodes include text nodes, which have null attributes. Only children carrying a
		// pointName attribute contribute.
		NodeList pointList = node.getChildNodes();
		int childCount = pointList.getLength();
		StringBuilder builder = new StringBuilder();
		if (childCount == 0) {
			return;
		}
		for (int index = 0; index < childCount; index++) {
			Node pointNode = pointList.item(index);
			if(pointNode.getAttributes() != null){
				Attr attr = (Attr)pointNode.getAttributes().getNamedItem("pointName");
				if(attr != null){
					builder.append(attr.getValue());
					builder.append(";");
				}	
			}
		}
		String associatedPoints = builder.toString();
		// With no pointName found, associated points are left unset.
		if (associatedPoints.isEmpty()) {
			return;
		}
		// Drops the trailing separator: points A and B give "A;B".
		associatedPoints = associatedPoints.substring(0, associatedPoints.length() - 1);
		offlineHDLog.setAssociatedPoints(associatedPoints);

	}

	/**
	 * This method is to sleep the current thread for some specific time so that the
	 * current progress value can be shown.
	 * 
	 * @param hdLogCounter the hdlog counter
	 * @return the delay to show current progress
	 */
	private int delayToShowCurrentProgress(int hdLogCounter) {
		try {
			// Pauses THREAD_SLEEP_TIME after every NO_OF_HDLOGS logs and restarts the count. For
			// example, 120 logs pause after the 50th and 100th.
			if (hdLogCounter < NO_OF_HDLOGS)
				return hdLogCounter;
			Thread.sleep(THREAD_SLEEP_TIME);
			return 0;
		} catch (InterruptedException ie) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Import HDLogd process interrupted", ie);
			// The interrupt flag is restored and the counter is not reset, so later calls reach
			// sleep again, which then throws at once.
			Thread.currentThread().interrupt();
			return hdLogCounter;
		}
	}

	/**
	 * This method is to format the xml to the desired output format
	 * 
	 * @param count        the count
	 * @param document     the document
	 * @param outputStream the output stream
	 */
	private void formatXmlToTargetOutput(int count, Document document, OutputStream outputStream) {
		try {
			// A device with fewer than NO_OF_HDLOGS selected logs gets one pause before the write,
			// so its progress can be shown.
			if (count < NO_OF_HDLOGS)
				Thread.sleep(THREAD_SLEEP_TIME);
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(outputStream);
			transformer.transform(source, result);
		} catch (TransformerException te) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Import file transformation failed", te);
		} catch (InterruptedException ie) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Import HDLogs process interrupted", ie);
			Thread.currentThread().interrupt();
		} finally {
			// The stream opened in getAllSelectedHDLogs is closed here, also when the transform
			// fails.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to close the output stream: ", e);
			}
		}
	}
	
	private SbcOfflineEngineeringBogFileManager bogFileManager = new SbcOfflineEngineeringBogFileManager();
	/**
	 * Pause in milliseconds used by both progress delays.
	 */
	private static final int THREAD_SLEEP_TIME = 1000;
	private static final int NO_OF_HDLOGS = 50;
}
