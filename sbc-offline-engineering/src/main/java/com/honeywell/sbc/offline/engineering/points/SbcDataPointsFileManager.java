/*
 * Builds and edits per-device XML point files for offline engineering. writePointsToFile turns
 * tab-separated point records into Point elements under a Device root, expanding array entries and
 * choosing a data type variant for each, then stores the file's ords on the device.
 * configureSelectedDataPoints later reopens the file stored as the device file and marks the named
 * points as selected with the given overwrite and conversion values. writeToTemporaryFile writes a
 * separate file straight from a colon-delimited selection string, and resetSelectedDataPoints
 * passes each device flagged as selected to a common reset and clears its flag. These paths share
 * state held on BSbcOfflineDevice: the selected flag, the point counts and the file ords.
 */
package com.honeywell.sbc.offline.engineering.points;

import com.honeywell.sbc.offline.engineering.common.DataModel;
import com.honeywell.sbc.offline.engineering.common.SbcCommonFileManager;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringBogFileManager;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringConstants;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.points.util.BSbcOfflineDevice;
import com.honeywell.sbc.offline.engineering.points.util.BSbcSystemStorageContainer;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SbcDataPointsFileManager {

	/**
	 * Shared by the static entry points to load the system storage container; a null container
	 * makes them return early.
	 */
	public static final SbcOfflineEngineeringBogFileManager bogFileManager = new SbcOfflineEngineeringBogFileManager();

	/**
	 * Replaces the device's pointdata XML file. If the file lookup returns null, nothing is
	 * written and the device is left unchanged. Every exception is logged rather than rethrown, so
	 * callers cannot detect a failed write. The device ords are set only after the transform has
	 * finished.
	 */
	public void writePointsToFile(String deviceName, List<DataModel> points, BSbcOfflineDevice device,
			BSbcOfflineEngineeringService service) {

		OutputStream outputStream = null;

		try {
			DocumentBuilderFactory documentBuilderFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
			DocumentBuilder dBuilder = documentBuilderFactory.newDocumentBuilder();

			BIFile file = SbcCommonFileManager.getDeviceXMLFile(deviceName, "pointdata");
			if (file != null) {
				outputStream = file.getOutputStream();
				Document doc = dBuilder.newDocument();
				// Add elements here
				Element rootElement = doc.createElement("Device");
				rootElement.setAttribute("name", deviceName);
				// The root always starts with overwrite 0; only Point elements are edited later by
				// updateConfigurations.
				rootElement.setAttribute("overwrite", "0");
				doc.appendChild(rootElement);

				// Add SBC point
				writeSbcPointToPointsFile(service, points, doc, device, rootElement);

				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				Transformer transformer = transformerFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				DOMSource source = new DOMSource(doc);

				StreamResult sr = new StreamResult(outputStream);
				transformer.transform(source, sr);
				// The selected-points ord is derived from the same ord by textual replacement of
				// every ".xml", e.g. ".../dev1.xml" becomes ".../dev1.sdp.xml".
				device.setSelectedDataPointsFile(
						BOrd.make(file.getNavOrd().encodeToString().replace(".xml", ".sdp.xml")));
				device.setDeviceFile(file.getNavOrd());
			}
		} catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to write points to pointx xml file", e);
		} finally {
			// Closing in finally releases the stream even when building or transforming the
			// document throws.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable close points xml output stream", e);
			}
		}

	}

	/**
	 * iCount starts at 1 and rises after each appended point, so the device count ends equal to
	 * the number of points written. Null nodes (unsupported types) are skipped. The device count
	 * is not touched at all when no point is appended.
	 */
	private void writeSbcPointToPointsFile(BSbcOfflineEngineeringService service, List<DataModel> points,
			Document doc, BSbcOfflineDevice device, Element rootElement) {
		BSbcDataPointsContainer pointsContainer = service.getDataPoints();
		ArrayList<Node> childs;
		int iCount = 1;
		for (DataModel data : points) {
			childs = getSbcPoints(doc, data, device.getSupportFlagVolatile(), device.getFlagVolatileLimit(),
					device.getPcdType());
			for (Node child : childs) {
				if (child != null) {
					rootElement.appendChild(child);
					device.setNumberOfDataPoints(iCount);
					iCount++;
				}
			}
		}
		// iCount - 1 is the number of points appended in this call, added to the service-wide
		// total; e.g. 3 points leave iCount at 4 and add 3.
		pointsContainer.setScannedDataPointsCount(pointsContainer.getScannedDataPointsCount() + (iCount - 1));

	}

	/**
	 * Each record is tab-separated: field 0 is the name, field 2 the type and field 3 the address,
	 * which may carry an array length. A record with fewer than four fields throws, and that
	 * exception ends the whole file write in writePointsToFile.
	 */
	private ArrayList<Node> getSbcPoints(Document doc, DataModel objDataModel, boolean isVolatileSupported,
			int upperLimit, int pcdType) {

		String input = objDataModel.getData();
		String[] result = input.split("\\t");

		String pointName = result[0];
		int memoryAddress = OfflineEngineeringUtil.parseNumber(result[3]);
		int arrayLength = OfflineEngineeringUtil.getArrayLength(result[3]);
		ArrayList<Node> nodes = new ArrayList<>();
		if (arrayLength <= 1) {
			nodes.add(getSbcPoint(doc, objDataModel, isVolatileSupported, upperLimit, pcdType, pointName,
					memoryAddress));
		} else {
			// Each array element gets its own Point; for example, name "Temp", address 100 and
			// length 3 give Temp@100, Temp+1@101 and Temp+2@102.
			for (int i = 0; i < arrayLength; i++) {
				// The first element keeps the bare name so that a single point and the head of an
				// array are named alike.
				String pointNameForArray = (i == 0) ? pointName : (pointName + "+" + i);
				int memoryAddressForArray = memoryAddress + i;
				nodes.add(getSbcPoint(doc, objDataModel, isVolatileSupported, upperLimit, pcdType, pointNameForArray,
						memoryAddressForArray));
			}
		}

		return nodes;
	}

	/**
	 * Re-splits the record itself and returns null when the raw type is not in
	 * SUPPORTED_DATA_TYPES; callers must skip null.
	 */
	private Node getSbcPoint(Document doc, DataModel objDataModel, boolean isVolatileSupported, int upperLimit,
			int pcdType, String pointName, int memoryAddress) {
		String input = objDataModel.getData();
		String tags = objDataModel.getTags();
		String[] result = input.split("\\t");

		if (isValidDataType(result[2])) {
			Element child = doc.createElement("Point");

			// pointName
			child.setAttribute("pointName", pointName);

			String comments = " ";
			// Comments come from the fifth field with its first character dropped and the rest
			// trimmed; without that field the comment is a single space.
			if (result.length > 4) {
				comments = (result[4].substring(1)).trim();
			}

			child.setAttribute("memoryAddress", String.valueOf(memoryAddress));

			// dataType
			String dataType = findDataType(result[2], isVolatileSupported, upperLimit, memoryAddress, comments, pcdType);
			child.setAttribute("dataType", dataType);

			// selected, status, overwrite
			child.setAttribute("selected", "0");
			child.setAttribute("status", "0");
			child.setAttribute("overwrite", "0");

			// Data conversion
			child.setAttribute("dataConversion", String.valueOf(getDataConversionType(dataType)));

			// comments
			child.setAttribute("comments", comments);

			// tags
			child.setAttribute("tags", tags);
			return child;
		}

		return null;
	}

	private boolean isValidDataType(String dataType) {
		if (SbcOfflineEngineeringConstants.SUPPORTED_DATA_TYPES.contains(dataType)) {
			return true;
		}

		return false;
	}

	private String findDataType(String dataType, boolean isVolatileSupported, int upperLimit, int memoryAddress,
			String comments, int pcdType) {
		String output;

		// Only F, TEXT, DB and R have variants; any other supported type is written unchanged.
		switch (dataType) {
		case "F":
			output = findFlagType(isVolatileSupported, upperLimit, memoryAddress);
			break;

		case "TEXT":
			output = findTextType(pcdType, memoryAddress);
			break;

		case "DB":
			output = findDBType(memoryAddress);
			break;

		case "R":
			output = findRegisterType(comments);
			break;

		default:
			output = dataType;
			break;
		}

		return output;
	}

	/**
	 * A device whose pcdType is in the list always gets TEXT RAM; otherwise the address decides,
	 * e.g. 4000 gives TEXT RAM and 3999 gives TEXT.
	 */
	private String findTextType(int pcdType, int memoryAddress) {

		if (SbcOfflineEngineeringConstants.TEXT_SUPPORTED_DEVICE_LIST.contains(pcdType)) {
			return "TEXT RAM";
		} else if (memoryAddress > 3999) {
			return "TEXT RAM";
		} else {
			return "TEXT";
		}
	}

	/**
	 * Uses the same threshold as text: addresses 4000 and above are DB RAM.
	 */
	private String findDBType(int memoryAddress) {
		if (memoryAddress > 3999) {
			return "DB RAM";
		}

		return "DB";
	}

	/**
	 * A "{F}" marker anywhere in the comment makes a register a float.
	 */
	private String findRegisterType(String comments) {
		if (comments.contains("{F}")) {
			return "R FLOAT";
		}

		return "R";
	}

	/**
	 * The limit is inclusive and applies only when the device supports volatile flags; with limit
	 * 999, address 999 gives F VOL and 1000 gives F.
	 */
	private String findFlagType(boolean isVolatileSupported, int upperLimit, int memoryAddress) {
		if (isVolatileSupported && memoryAddress <= upperLimit) {
			return "F VOL";
		}

		return "F";
	}

	/**
	 * Exact string match on the two values findDBType can return.
	 */
	private int getDataConversionType(String input) {
		if (input.equals("DB") || input.equals("DB RAM")) {
			return -1;
		}

		return 1;
	}

	/**
	 * input is comma-separated "name:overwrite:conversion" entries. Returns false only when the
	 * container cannot be loaded. A missing point file is logged, yet true is still returned.
	 */
	public static boolean configureSelectedDataPoints(String deviceName, String input,
			BSbcOfflineEngineeringService service) throws OfflineEngineeringException {
		BSbcSystemStorageContainer container = bogFileManager.loadSystemStorageContainer(service);

		if (container != null) {
			SbcDataPointsFileManager manager = new SbcDataPointsFileManager();

			String[] points = input.split(",");

			// getPointFile also marks the device selected and adds the entry count before it
			// resolves the file.
			BIFile file = manager.getPointFile(container, deviceName, service, points.length);
			if (file != null) {
				manager.updateConfigurations(file, points);
			} else {
				OfflineEngineeringUtil.log.log(Level.SEVERE,
						"Unable to get point file for the device Name: " + deviceName);
			}
		} else {
			return false;
		}

		return true;

	}

	/**
	 * Matches the device name case-insensitively and uses the first match. The count accumulates
	 * across calls, e.g. 5 selected and then 3 gives 8. The flag and the count are already set
	 * when resolving the ord fails, and null is returned both then and when no device matches.
	 */
	private BIFile getPointFile(BSbcSystemStorageContainer container, String deviceName,
			BSbcOfflineEngineeringService service, int selectedCount) {
		BSbcOfflineDevice[] devices = container.getChildren(BSbcOfflineDevice.class);

		for (BSbcOfflineDevice device : devices) {
			if (device.getDeviceName().equalsIgnoreCase(deviceName)) {
				try {
					device.setDataPointsSelected(true);
					int iCount = device.getNumberOfSelectedDataPoints() + selectedCount;
					device.setNumberOfSelectedDataPoints(iCount);
					return (BIFile) device.getDeviceFile().resolve(service).get();
				} catch (UnresolvedException ue) {
					OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to resolve point xml file: getPointFile()", ue);
					return null;
				}
			}
		}
		return null;
	}

	private void updateConfigurations(BIFile pointFile, String[] points) throws OfflineEngineeringException {
		Document document = null;
		OutputStream outputStream = null;
		try {

			DocumentBuilderFactory documentBuilderFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
			DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
			document = builder.parse(pointFile.getInputStream());
			XPath xPath = XPathFactory.newInstance().newXPath();

			// The file is parsed fully into the DOM before its output stream is opened, because
			// the same file is both source and destination.
			outputStream = pointFile.getOutputStream();

			// Edits the parsed document in place; the finally block serialises it back.
			updateSelectedPointInformation(points, xPath, document);

		} catch (IOException ioe) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,
					"Unable to read points xml file to update the selected points: " + pointFile.getFileName(), ioe);
		} catch (ParserConfigurationException pce) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,
					"Unexpected parse exception while reading points xml " + pointFile.getFileName(), pce);

		} catch (SAXException se) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,
					"Unexpected sax exception while reading points xml " + pointFile.getFileName(), se);
		} finally {
			// The write-back runs in finally, so it happens after the parse-related exceptions
			// caught above too; its duration is logged at INFO.
			long start = System.currentTimeMillis();

			try {
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				Transformer transformer = transformerFactory.newTransformer();
				DOMSource source = new DOMSource(document);
				StreamResult result = new StreamResult(outputStream);
				transformer.transform(source, result);
			} catch (TransformerConfigurationException tce) {
				OfflineEngineeringUtil.log.log(Level.SEVERE,
						"Unexpected exception while updating points xml " + pointFile.getFileName(), tce);
			} catch (TransformerException te) {
				OfflineEngineeringUtil.log.log(Level.SEVERE,
						"Unexpected sax exception while updating points xml " + pointFile.getFileName(), te);
			}

			long end = System.currentTimeMillis();
			OfflineEngineeringUtil.log.log(Level.INFO, "Time taken to write back to file: " + (end - start) + " milli seconds.");
			
			// Closed only after the transform so the serialised document reaches the file.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to close the output stream. ", e);
			}

		}

	}

	/**
	 * A malformed entry (too few parts or a non-numeric value) is logged and skipped while the
	 * rest continue. Every Point with the matching name is updated; for example, "Temp+1:1:-1"
	 * sets overwrite 1, dataConversion -1 and selected 1 on Temp+1.
	 */
	private void updateSelectedPointInformation(String[] points, XPath xPath, Document document) {
		NodeList pointList;
		for (String point : points) {
			String[] parts = point.split(":");
			try {
				long start = System.currentTimeMillis();
				String pointName = parts[0];
				int pointOverwrite = Integer.parseInt(parts[1]);
				int dataConversion = Integer.parseInt(parts[2]);

				// Quoting through toXPathLiteral keeps names that contain quote characters from
				// breaking the expression.
				String expression = getPointExpression(pointName);
				pointList = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
				for (int i = 0; i < pointList.getLength(); i++) {
					((Attr) pointList.item(i).getAttributes().getNamedItem("overwrite"))
							.setValue(String.valueOf(pointOverwrite));
					((Attr) pointList.item(i).getAttributes().getNamedItem("dataConversion"))
							.setValue(String.valueOf(dataConversion));
					((Attr) pointList.item(i).getAttributes().getNamedItem("selected")).setValue("1");
				}
				long end = System.currentTimeMillis();

				OfflineEngineeringUtil.log.log(Level.INFO,
						"Total Time taken to update point: " + pointName + " is : " + (end - start) + " milli seconds.");
			} catch (IndexOutOfBoundsException sioe) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "SIOBE: Received unexpected input: " + point, sioe);
			} catch (NumberFormatException nfe) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "NPE: Received unexpected input: " + point, nfe);
			} catch (XPathExpressionException xee) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Xpath expression exception ", xee);
			}
		}
	}
	
	private String getPointExpression(String pointName) {
		return "/Device/Point[@pointName=" + toXPathLiteral(pointName) + "]";
	}

	// Quotes a value as an XPath string literal, using concat() when it holds both quote kinds
	private static String toXPathLiteral(String value) {
		if (!value.contains("'")) {
			return "'" + value + "'";
		}
		if (!value.contains("\"")) {
			return "\"" + value + "\"";
		}
		// Example: a'b"c becomes concat('a',"'",'b"c'), which splits on each single quote and
		// re-inserts it as a double-quoted piece.
		return "concat('" + value.replace("'", "',\"'\",'") + "')";
	}

	/**
	 * Collects the selected devices, which clears their flags, then resets each one's
	 * selected-points file with the given type. An unresolved ord is logged and that device is
	 * skipped, although its flag has already been cleared.
	 */
	public static void resetSelectedDataPoints(BSbcOfflineEngineeringService service, int type)
			throws OfflineEngineeringException {
		BSbcSystemStorageContainer container = bogFileManager.loadSystemStorageContainer(service);
		if (container != null) {
			SbcDataPointsFileManager manager = new SbcDataPointsFileManager();
			List<BSbcOfflineDevice> devices = manager.getAllSelectedDevices(container);

			for (BSbcOfflineDevice device : devices) {
				try {
					BIFile file = (BIFile) device.getSelectedDataPointsFile().resolve(service).get();
					SbcCommonFileManager.resetConfigurations(file, type);
				} catch (UnresolvedException ure) {
					OfflineEngineeringUtil.log.log(Level.SEVERE,
							"Unable to get the data points file for the device: " + device.getDeviceName(), ure);
				}
			}
		}
	}

	/**
	 * Clears each flag while collecting, so a second call right after returns an empty list.
	 */
	private List<BSbcOfflineDevice> getAllSelectedDevices(BSbcSystemStorageContainer container) {
		List<BSbcOfflineDevice> devices = new ArrayList<>();

		BSbcOfflineDevice[] offlineDevices = container.getChildren(BSbcOfflineDevice.class);

		for (BSbcOfflineDevice device : offlineDevices) {
			if (device.getDataPointsSelected()) {
				devices.add(device);
				device.setDataPointsSelected(false);
			}
		}

		return devices;
	}

	/**
	 * Writes a separate text-named pointdata file from entries shaped
	 * "name:overwrite:conversion:address:type[:comments]", each marked selected. Device selection
	 * state is updated before the write, so it remains even if the write fails.
	 */
	public static void writeToTemporaryFile(String deviceName, String data, BSbcOfflineEngineeringService service) {
		BSbcSystemStorageContainer container = bogFileManager.loadSystemStorageContainer(service);

		if (container == null) {
			return;
		}

		// The count is the number of comma-separated entries, including any malformed ones.
		int count = data.split(",").length;

		BIFile file = SbcCommonFileManager.getDeviceTextFile(deviceName, "pointdata");

		if (file == null) {
			return;
		}

		// Replaces rather than adds to the selected count and points the device's selected-points
		// ord at this file, which resetSelectedDataPoints later resolves.
		updateDeviceSelection(container, deviceName, count, file.getNavOrd());
		OutputStream outputStream = null;

		try {
			DocumentBuilderFactory documentBuilderFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
			DocumentBuilder dBuilder = documentBuilderFactory.newDocumentBuilder();

			outputStream = file.getOutputStream();

			Document doc = dBuilder.newDocument();
			// Add elements here
			Element rootElement = doc.createElement("Device");
			rootElement.setAttribute("name", deviceName);

			String[] points = data.split(",");
			for (String point : points) {
				// An entry with fewer than five parts throws here; the outer catch logs it and the
				// whole file write stops.
				String[] result = point.split(":");
				Element child = doc.createElement("Point");
				child.setAttribute("pointName", result[0]);
				child.setAttribute("overwrite", result[1]);
				child.setAttribute("dataConversion", result[2]);
				child.setAttribute("memoryAddress", result[3]);
				child.setAttribute("dataType", result[4]);

				if (result.length > 5) {
					// Commas and colons in comments arrive encoded because they are the entry and
					// field separators; "a%2Cb%3Ac" becomes "a,b:c".
					child.setAttribute("comments", result[5].replace("%2C", ",").replace("%3A", ":"));
				} else {
					child.setAttribute("comments", " ");
				}

				child.setAttribute("selected", "1");
				child.setAttribute("status", "0");

				rootElement.appendChild(child);
			}

			doc.appendChild(rootElement);

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Sets an indentation of two spaces per nesting level for transformers that recognise
			// this output property.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			DOMSource source = new DOMSource(doc);

			StreamResult sr = new StreamResult(outputStream);
			transformer.transform(source, sr);

		} catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected exception while writing alarm list to file.", e);
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to close output stream.", e);
			}
		}
	}

	/**
	 * Updates every device whose name matches case-insensitively, because the loop does not stop
	 * at the first match. Unlike getPointFile, it sets the count instead of adding to it.
	 */
	private static void updateDeviceSelection(BSbcSystemStorageContainer container, String deviceName,
			int selectedCount, BOrd ord) {
		BSbcOfflineDevice[] devices = container.getChildren(BSbcOfflineDevice.class);
		for (BSbcOfflineDevice device : devices) {
			if (device.getDeviceName().equalsIgnoreCase(deviceName)) {
				try {
					device.setDataPointsSelected(true);
					device.setSelectedDataPointsFile(ord);
					device.setNumberOfSelectedDataPoints(selectedCount);
				} catch (UnresolvedException ue) {
					OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to resolve point xml file: getPointFile()", ue);
				}
			}
		}
	}
}
