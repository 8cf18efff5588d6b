/*
 * Imports the alarm lists a user marked in each selected device's alarm-list XML file into that
 * device's alarm extension, then writes a status per list back into the same file. create() loads
 * the storage container, gathers the selected devices with their files and walks them in order.
 * For each device it resolves the offline device, obtains an SbcDevice on the shared network,
 * parses the file, and creates or updates a BSbcAlarmList for every AlarmList node with
 * selected='1'. Each successful list raises the progress counters on the service's alarm container
 * and on the offline device, and the thread sleeps one second after every 50 successes. A cancel
 * request on the service is checked before each device and before each list.
 */
package com.honeywell.sbc.offline.engineering.alarms;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.alarms.BSbcAlarmList;
import com.honeywell.sbc.alarms.BSbcAlarms;
import com.honeywell.sbc.offline.engineering.alarms.util.AlarmListMap;
import com.honeywell.sbc.offline.engineering.alarms.util.AlarmText;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringBogFileManager;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.points.util.BSbcOfflineDevice;
import com.honeywell.sbc.offline.engineering.points.util.BSbcSystemStorageContainer;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.file.BIFile;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Creates objects of BSbcAlarmList and adds them into the alarm extension of
 * each selected device, based on user selection.
 * System pauses after a number of created objects so that the view can
 * refresh.
 *
 */
public class SbcAlarmListImport {
	/**
	 * Set once by the constructor; it supplies the cancel flags and the alarm container holding
	 * the progress counters, and it is passed to the util helpers.
	 */
	private BSbcOfflineEngineeringService service = null;
	private SbcOfflineEngineeringBogFileManager bogFileManager = new SbcOfflineEngineeringBogFileManager();
	/**
	 * Pause length in milliseconds, used both for the pause after every
	 * WAIT_AFTER_EVERY_SET_OF_ALARM_LISTS successes and for the sleep before the file is written
	 * back.
	 */
	private static final int SLEEP_TIME = 1000;
	/**
	 * Number of successful lists between pauses; also the node count below which the file write is
	 * preceded by a sleep.
	 */
	private static final int WAIT_AFTER_EVERY_SET_OF_ALARM_LISTS = 50;
	private Map<String, List<AlarmListMap>> deviceAlarmTextMap = new LinkedHashMap<>();

	public SbcAlarmListImport(BSbcOfflineEngineeringService service) {
		this.service = service;
	}

	/**
	 * Runs one whole import pass. Nothing is imported when the storage container cannot be loaded
	 * or no device is selected, but the finally block runs in every case, including when an
	 * OfflineEngineeringException escapes, so added SBC devices are always re-enabled.
	 */
	public void create() throws OfflineEngineeringException {
		try {
			deviceAlarmTextMap.clear();
			BSbcSystemStorageContainer storageContainer = bogFileManager.loadSystemStorageContainer(service);
			if (storageContainer != null) {
				Map<String, BIFile> selectedAlarmListMap = OfflineEngineeringUtil
						.getAllSelectedDevices(service, storageContainer, 2);
				if (selectedAlarmListMap.size() > 0) {
					importAlarmList(selectedAlarmListMap, storageContainer);
				}
			}
		} finally {
			OfflineEngineeringUtil.enableAllAddedSbcDevices(service);
		}
	}

	/**
	 * 
	 * @param selectedAlarmListMap
	 */
	private void importAlarmList(Map<String, BIFile> selectedAlarmListMap, BSbcSystemStorageContainer storageContainer)
			throws OfflineEngineeringException {
		// One network is obtained up front and shared by every device in this pass.
		BSbcNetwork activeNetwork = OfflineEngineeringUtil.addSbcNetwork();
		for (Map.Entry<String, BIFile> selectedDevice : selectedAlarmListMap.entrySet()) {
			// Checked before each device, so a device already started stops only at its next list;
			// the inner loop in readAlarmListFileOfDevice breaks without clearing the flag, and
			// this check then records the cancellation, clears the request and marks the import
			// state false.
			if (service.getAlarmListImportCancelRequested()) {
				service.setIsImportCancelled(true);
				service.setAlarmListImportCancelRequested(false);
				service.getAlarms().setAlarmListImportState(false);
				break;
			}
			addSbcDeviceAndProcessForAlarmLists(activeNetwork, storageContainer, selectedDevice.getKey(),
					selectedDevice.getValue());
		}
	}

	/**
	 * 
	 * @param activeNetwork
	 * @param deviceName
	 * @param alarmListFile
	 */
	private void addSbcDeviceAndProcessForAlarmLists(BSbcNetwork activeNetwork,
			BSbcSystemStorageContainer storageContainer, String deviceName, BIFile alarmListFile) {
		// A device missing from the storage container, or one for which no SbcDevice is obtained,
		// is logged and skipped while the remaining devices are still processed.
		BSbcOfflineDevice offlineDevice = OfflineEngineeringUtil.getSbcOfflineDevice(storageContainer, deviceName);
		if (offlineDevice == null) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to find offline sbc device from bog file."); //$NON-NLS-1$
			return;
		}

		// resetting the counter of completed alarm lists.
		offlineDevice.setNumberOfCompletedAlarmLists(0);

		BSbcDevice sbcDevice = OfflineEngineeringUtil.createSbcDevice(deviceName, activeNetwork, offlineDevice, null);
		if (sbcDevice == null) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to find/create SbcDevice to add alarm lists."); //$NON-NLS-1$
			return;
		}
		processAlarmListFile(alarmListFile, sbcDevice, deviceName, offlineDevice);
	}

	
	/**
	 * 
	 * @param alarmListFile
	 * @param sbcDevice
	 * @param offlineDevice 
	 */
	private void processAlarmListFile(BIFile alarmListFile, BSbcDevice sbcDevice, String deviceName, BSbcOfflineDevice offlineDevice) {
		// These are declared outside the try so the finally block can write the document and close
		// the stream even when a step fails; nodeListLength stays 0 if reading fails before it is
		// set.
		OutputStream os = null;
		Document document = null;
		int nodeListLength = 0;
		try {

			DocumentBuilderFactory dbFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			document = dBuilder.parse(alarmListFile.getInputStream());
			XPathFactory xPathfactory = XPathFactory.newInstance();
			XPath xpath = xPathfactory.newXPath();
			// The output stream is opened only after parse has read the input, so the document
			// with updated status attributes goes back into the same file it came from.
			os = alarmListFile.getOutputStream();
			// Only AlarmList nodes whose selected attribute is exactly '1' are imported; all other
			// nodes are written back unchanged.
			XPathExpression compiledAlarmListPathExpression = xpath
					.compile("/Device/Solutions/Solution/Projects/Project/AlarmList[@selected='1']"); //$NON-NLS-1$
			NodeList nodeList = (NodeList) compiledAlarmListPathExpression.evaluate(document,
					XPathConstants.NODESET);
			readAlarmListFileOfDevice(nodeList, service.getAlarms(), sbcDevice.getAlarms(),deviceName,offlineDevice);
			nodeListLength = nodeList.getLength();
		} catch (FileNotFoundException fileNotFound) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to find given alarm list xml: " + alarmListFile.getFilePath().toString(), fileNotFound); //$NON-NLS-1$

		} catch (SAXException se) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Invalid file format: " + alarmListFile.getFilePath().toString(), se); //$NON-NLS-1$
		} catch (IOException ioe) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to read give alarm list xml file : " //$NON-NLS-1$
					+ alarmListFile.getFilePath().toString(),
					ioe);
		} catch (ParserConfigurationException pce) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to parse given alarm list xml: " + alarmListFile.getFilePath().toString(), pce); //$NON-NLS-1$
		} catch (XPathExpressionException xeee) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Invalid xpath expression: /Device/Solutions/Solution/Projects/Project/AlarmList[@selected='1']", xeee); //$NON-NLS-1$
		} finally {
			try {
				// Runs whether or not parsing succeeded, writing the in-memory document, including
				// status attributes changed by readAlarmListFileOfDevice, through os before os is
				// closed.
				updateAlarmListFileOfDevice(nodeListLength, document, os);
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected error while closing the input stream", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * helper method: to get the alarmlist information from xml and sets into
	 * objects of BSbcAlarmList
	 * 
	 * @param nodeList
	 * @param alarmContainer
	 * @param alarmExt 
	 * @param deviceName 
	 * @param offlineDevice 
	 */
	private void readAlarmListFileOfDevice(NodeList nodeList, BSbcAlarmContainer alarmContainer, BSbcAlarms alarmExt, String deviceName, BSbcOfflineDevice offlineDevice) {

		// completedSinceLastPause counts successful lists since the last pause and is reset to 0
		// each time a pause completes.
		int nodeListLength = nodeList.getLength();
		int completedSinceLastPause = 0;
		// One text manager is made per file and reused for every list in it.
		SbcAlarmTextManager sbcAlarmTextManager = new SbcAlarmTextManager(service);
		for (int listCount = 0; listCount < nodeListLength; listCount++) {
			Node childNode = nodeList.item(listCount);

			// A cancel request stops this file before the next list; lists not reached keep the
			// status attribute they had in the file.
			if (service.getAlarmListImportCancelRequested()) {
				break;
			}
			// Every attribute read here, and status below, must be present on the node: a missing
			// one makes getNamedItem return null, and the NullPointerException from getValue
			// propagates out of this method.
			int memoryAddress = OfflineEngineeringUtil.parseNumber(((Attr) childNode.getAttributes().getNamedItem("memoryAddress")).getValue()); //$NON-NLS-1$
			String supportedLanguages = ((Attr) childNode.getAttributes().getNamedItem("languages")).getValue(); //$NON-NLS-1$
			String currentLanguage = ((Attr) childNode.getAttributes().getNamedItem("selectedLanguage")).getValue(); //$NON-NLS-1$
			String symbolName = ((Attr) childNode.getAttributes().getNamedItem("symbolName")).getValue(); //$NON-NLS-1$
			String alarmListPath =((Attr) childNode.getAttributes().getNamedItem("location")).getValue(); //$NON-NLS-1$
			int alarmType = OfflineEngineeringUtil.parseAlarmType(((Attr) childNode.getAttributes().getNamedItem("type")).getValue()); //$NON-NLS-1$

			int overwrite = OfflineEngineeringUtil.parseOverwrite(((Attr) nodeList.item(listCount).getAttributes().getNamedItem("overwrite")).getValue()); //$NON-NLS-1$
			
			// The result may be null; a new list is then created without texts, and an existing
			// one keeps its current texts.
			AlarmListMap objListMap = sbcAlarmTextManager.findAllAlarmTexts(symbolName,alarmType,alarmListPath,supportedLanguages);
			
			BSbcAlarmList objAlarmList = createAlarmList(memoryAddress, supportedLanguages, currentLanguage, symbolName, overwrite, alarmExt,objListMap);
			
			// A null result means createAlarmList caught an exception, so the node's status
			// becomes '2'; a non-null result sets '1', writes the texts out for the device and
			// raises both progress counters by one.
			if (objAlarmList == null) {
				((Attr) childNode.getAttributes().getNamedItem("status")).setValue("2"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				((Attr) childNode.getAttributes().getNamedItem("status")).setValue("1"); //$NON-NLS-1$ //$NON-NLS-2$
				SbcAlarmListFileManager.writeAlarmTextsToFile(deviceName, objListMap, objAlarmList);
				completedSinceLastPause++;
				alarmContainer.setCompletedAlarmListCount(alarmContainer.getCompletedAlarmListCount() + 1);
				offlineDevice.setNumberOfCompletedAlarmLists(offlineDevice.getNumberOfCompletedAlarmLists()+1);
			}

			// Called after every node, failed ones included, but only successes raise the counter,
			// so a pause follows every 50th success rather than every 50th node.
			completedSinceLastPause = waitForUpdateDataInView(completedSinceLastPause);
		}
	}

	/**
	 * Create a objects of BSbcAlarmList/ Modify existing objects of BSbcAlarmList.
	 * 
	 * @param memoryAddress
	 * @param supportedLanguages
	 * @param currentLanguage
	 * @param symbolName
	 * @param overwrite
	 * @param alarmExt
	 * @param objListMap 
	 */

	private BSbcAlarmList createAlarmList(int memoryAddress, String supportedLanguages, String currentLanguage, String symbolName, int overwrite, BSbcAlarms alarmExt, AlarmListMap objListMap) {
		BSbcAlarmList objAlarmList = null;
		try {
			
			// The slot name is the escaped symbol name, so every symbol maps to one valid slot; an
			// existing slot of another type raises ClassCastException, which is logged and turns
			// into null.
			objAlarmList = (BSbcAlarmList) alarmExt.get(SlotPath.escape(symbolName));
			// A new symbol is added as a new slot; an existing one is updated in place and set
			// back under the same name.
			if (objAlarmList == null) { 
				objAlarmList = createNewAlarmList(objListMap, memoryAddress, supportedLanguages, currentLanguage, symbolName);
				alarmExt.add(SlotPath.escape(symbolName), objAlarmList); 
			} else {
				objAlarmList = modifyAlarmList(overwrite, objAlarmList, objListMap, memoryAddress, supportedLanguages, currentLanguage);
				alarmExt.set(SlotPath.escape(symbolName), objAlarmList);
			}
			OfflineEngineeringUtil.setDisplayName(alarmExt, symbolName, symbolName, symbolName);
			return objAlarmList;
		} catch (ClassCastException cce) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected object present in the alarm extension with the name :" + symbolName, cce); //$NON-NLS-1$
			return null;
		} catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected exception :" + symbolName, e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Method to create a new alarm list object
	 * 
	 * @param objMap 
	 * @return
	 */
	private BSbcAlarmList createNewAlarmList(AlarmListMap objMap, int memoryAddress, String supportedLanguages, String currentLanguage, String symbolName) {
		
		BSbcAlarmList objAlarmList = new BSbcAlarmList();
		
		objAlarmList.setSymbolName(symbolName);
		objAlarmList.setMemoryAddress(memoryAddress);
		objAlarmList.setSupportedLanguages(supportedLanguages); 
		
		if (objMap != null) {
			Map<String, List<AlarmText>> allLanguagesAlarmTextMap = objMap.getLanguageTexts();
			// Text lists are keyed by upper-case language, so selectedLanguage is upper-cased
			// before lookup; with no entry for it the list gets no texts.
			List<AlarmText> alarmTextList = allLanguagesAlarmTextMap.get(currentLanguage.toUpperCase());
			if (alarmTextList != null) {
				addAlarmTextIntoAlarmList(objAlarmList, alarmTextList);
			}
		}
		
		// Example: supportedLanguages "EN,DE,FR" with currentLanguage "de" gives index 1 and a
		// range of the three tags, so the language enum is DE.
		int index = findIndex(supportedLanguages, currentLanguage);
		String[] tokens = supportedLanguages.split(","); //$NON-NLS-1$
		
		objAlarmList.setLanguage(BDynamicEnum.make(index, BEnumRange.make(tokens)));
		return objAlarmList;
	}

	/**
	 * 
	 * @param supportedLanguages
	 * @param currentLanguage
	 * @return
	 */
	private int findIndex(String supportedLanguages, String currentLanguage) {
		// Returns the zero-based position of currentLanguage in the comma-separated list, compared
		// without case, or 0 when none matches so the first language is chosen; tokens are not
		// trimmed, so "EN, DE" does not match "DE" and yields 0.
		int index = 0;
		int currentIndex = 0;
		String languages[] = supportedLanguages.split(","); //$NON-NLS-1$
		for (String language : languages) {
			if (language.equalsIgnoreCase(currentLanguage)) {
				index = currentIndex;
				break;
			}
			currentIndex++;
		}
		return index;
	}

	/**
	 * Method to modify the alarm list object values
	 * 
	 * @param overwrite
	 * @param existingAlarmList
	 * @param objMap 
	 * @param currentLanguage 
	 * @param supportedLanguages 
	 * @param memoryAddress 
	 * @return
	 */
	private BSbcAlarmList modifyAlarmList(int overwrite, BSbcAlarmList existingAlarmList, AlarmListMap objMap, int memoryAddress, String supportedLanguages, String currentLanguage) {
		// Only overwrite value 1 changes an existing list; any other value returns it unchanged,
		// yet createAlarmList still sets it back and the caller counts it as completed.
		if (1 == overwrite) {
			existingAlarmList.setMemoryAddress(memoryAddress);
			existingAlarmList.setSupportedLanguages(supportedLanguages); 
			
			if (objMap != null) {
				Map<String, List<AlarmText>> allLanguagesAlarmTextMap = objMap.getLanguageTexts();
				List<AlarmText> alarmTextList = allLanguagesAlarmTextMap.get(currentLanguage.toUpperCase());
				// When no texts exist for the selected language, the list's current texts are kept
				// rather than cleared.
				if (alarmTextList != null) {
				addAlarmTextIntoAlarmList(existingAlarmList, alarmTextList);
				}
			}
			int index = findIndex(supportedLanguages, currentLanguage);
			String[] tokens = supportedLanguages.split(","); //$NON-NLS-1$
			existingAlarmList.setLanguage(BDynamicEnum.make(index, BEnumRange.make(tokens)));
		}
		return existingAlarmList;
	}

	private void addAlarmTextIntoAlarmList(BSbcAlarmList alarmList,List<AlarmText> alarmTextList) {
		// Builds a fresh id-to-text map that replaces the whole alarmTexts value, so earlier texts
		// for ids absent from alarmTextList are dropped; for a duplicate id the later entry wins.
		HashMap<String, BFormat> textsById = new HashMap<>();
		for (AlarmText alarmText : alarmTextList) {
			textsById.put(String.valueOf(alarmText.getAlarmId()), BFormat.make(alarmText.getAlarmText()));
		}
		
		alarmList.setAlarmTexts(BNameMap.make(textsById));
	}


	/**
	 * Helper method: checks whether the object count has reached the threshold.
	 * before it triggers trnsient properties(that refresh sbc view)
	 * 
	 * @param completedSinceLastPause
	 * @return
	 */
	private int waitForUpdateDataInView(int completedSinceLastPause) {
		// For example, when completedSinceLastPause reaches 50 the thread sleeps one second and
		// returns 0. If the sleep is interrupted, completedSinceLastPause is returned unchanged, so
		// the next success tries to pause again.
		try {
			if (completedSinceLastPause < WAIT_AFTER_EVERY_SET_OF_ALARM_LISTS) {
				return completedSinceLastPause;
			}
			Thread.sleep(SLEEP_TIME);
			return 0;
		} catch (InterruptedException ie) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected error during thread.sleep to send the data to UI", ie); //$NON-NLS-1$
			// Restores the interrupt flag that the exception cleared, so later code on this thread
			// still sees the interruption.
			Thread.currentThread().interrupt();
		}
		return completedSinceLastPause;
	}

	/**
	 * Writes the document back to the alarm-list file, sleeping one second first when fewer than
	 * 50 nodes were selected. Example: 120 selected lists that all succeed pause after the 50th
	 * and 100th inside the loop and skip this sleep, while 10 lists never pause in the loop and
	 * get only this one.
	 */
	private void updateAlarmListFileOfDevice(int nodeListLength, Document document, OutputStream os) {

		try {
			if (nodeListLength < WAIT_AFTER_EVERY_SET_OF_ALARM_LISTS) {
				Thread.sleep(SLEEP_TIME);
			}
			TransformerFactory factory = TransformerFactory.newInstance();
			// Secure processing is enabled on the factory before the transformer is created, so
			// the transformer carries the setting.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			Transformer transformer = factory.newTransformer();
			DOMSource domSource = new DOMSource(document);
			StreamResult streamResult = new StreamResult(os);
			transformer.transform(domSource, streamResult);
		} catch (TransformerConfigurationException tce) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to update the status of alarm list.", tce); //$NON-NLS-1$
		} catch (TransformerException te) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to update the status of alarm list.", te); //$NON-NLS-1$
		} catch (InterruptedException e) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Import alarm list process interrupted", e); //$NON-NLS-1$
			Thread.currentThread().interrupt();
		}
	}

}
