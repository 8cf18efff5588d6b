package com.honeywell.sbc.alarms;

import com.honeywell.sbc.util.SbcUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads the alarm texts of one {@link BSbcAlarmList} from its alarm text file.
 *
 * The file is the one written by the offline engineering import for the device:
 * <pre>
 * &lt;AlarmLists&gt;
 *   &lt;AlarmList name="symbolName"&gt;
 *     &lt;Languages&gt;
 *       &lt;Language code="EN"&gt;
 *         &lt;AlarmText id="1" value="Pump 1 failure"/&gt;
 * </pre>
 * The texts of the list's symbol name in the selected language replace the list's alarmTexts,
 * keyed by the decimal alarm id, the same way the import fills them.
 */
public class SBCAlarmTextLoader {

	private static final String ALARM_LIST_ELEMENT = "AlarmList";
	private static final String LANGUAGES_ELEMENT = "Languages";
	private static final String LANGUAGE_ELEMENT = "Language";
	private static final String ALARM_TEXT_ELEMENT = "AlarmText";
	private static final String NAME_ATTR = "name";
	private static final String CODE_ATTR = "code";
	private static final String ID_ATTR = "id";
	private static final String VALUE_ATTR = "value";

	private BSbcAlarmList alarmList = null;

	public SBCAlarmTextLoader(BSbcAlarmList sbcAlarmList) {
		alarmList = sbcAlarmList;
	}

	/**
	 * Re-reads the alarm texts of the selected language. When the file cannot be resolved or read,
	 * this is logged and the current texts stay. When the file has no texts for the list in that
	 * language, the list is left without texts, so no text of another language stays in use.
	 */
	public void reloadAlarmTexts() {
		BOrd fileOrd = alarmList.getAlarmTextFileLocation();
		String symbolName = alarmList.getSymbolName();
		// A list that was not imported has no alarm text file.
		if (fileOrd == null || fileOrd.isNull()) {
			SbcUtil.log_driver.log(Level.INFO, "No alarm text file is set for the alarm list " + symbolName
					+ ". Alarm texts are not reloaded.");
			return;
		}

		// Language codes are stored in upper case in the file.
		String languageCode = alarmList.getLanguage().getTag().trim().toUpperCase();
		try {
			Map<String, BFormat> texts = readAlarmTexts(fileOrd, symbolName, languageCode);
			if (texts.isEmpty() && SbcUtil.log_driver.isLoggable(Level.WARNING)) {
				SbcUtil.log_driver.log(Level.WARNING, "No alarm texts found for the alarm list " + symbolName + " in language "
						+ languageCode + " in " + fileOrd);
			}
			alarmList.setAlarmTexts(BNameMap.make(texts));
			if (SbcUtil.log_driver.isLoggable(Level.FINE)) {
				SbcUtil.log_driver.log(Level.FINE, texts.size() + " alarm texts loaded for the alarm list " + symbolName
						+ " in language " + languageCode);
			}
		} catch (Exception e) {
			SbcUtil.log_driver.log(Level.SEVERE, "Unable to load the alarm texts of the alarm list " + symbolName + " from "
					+ fileOrd, e);
		}
	}

	/**
	 * Returns the texts of the first AlarmList element named symbolName, in the Language element
	 * whose code is languageCode (ignoring case). An AlarmText whose id is not a number is logged
	 * and skipped; when ids repeat, the last text wins.
	 */
	private Map<String, BFormat> readAlarmTexts(BOrd fileOrd, String symbolName, String languageCode) throws Exception {
		Map<String, BFormat> texts = new HashMap<>();
		BObject target = fileOrd.resolve(alarmList).get();
		if (!(target instanceof BIFile)) {
			throw new IllegalStateException("Alarm text file location does not point to a file: " + fileOrd);
		}

		Document document;
		try (InputStream in = ((BIFile) target).getInputStream()) {
			DocumentBuilder builder = createSafeDocumentBuilderFactory().newDocumentBuilder();
			document = builder.parse(in);
		}

		Element alarmListElement = findAlarmList(document, symbolName);
		if (alarmListElement == null) {
			return texts;
		}
		Element languageElement = findLanguage(alarmListElement, languageCode);
		if (languageElement == null) {
			return texts;
		}
		for (Element alarmText : childElements(languageElement, ALARM_TEXT_ELEMENT)) {
			String id = alarmText.getAttribute(ID_ATTR).trim();
			try {
				texts.put(String.valueOf(Integer.parseInt(id)), BFormat.make(alarmText.getAttribute(VALUE_ATTR)));
			} catch (NumberFormatException nfe) {
				SbcUtil.log_driver.log(Level.INFO, "Invalid alarm text id '" + id + "' in " + fileOrd, nfe);
			}
		}
		return texts;
	}

	private Element findAlarmList(Document document, String symbolName) {
		NodeList alarmLists = document.getElementsByTagName(ALARM_LIST_ELEMENT);
		for (int i = 0; i < alarmLists.getLength(); i++) {
			Element element = (Element) alarmLists.item(i);
			if (symbolName.equals(element.getAttribute(NAME_ATTR))) {
				return element;
			}
		}
		return null;
	}

	private Element findLanguage(Element alarmListElement, String languageCode) {
		for (Element languages : childElements(alarmListElement, LANGUAGES_ELEMENT)) {
			for (Element language : childElements(languages, LANGUAGE_ELEMENT)) {
				if (languageCode.equalsIgnoreCase(language.getAttribute(CODE_ATTR))) {
					return language;
				}
			}
		}
		return null;
	}

	private static List<Element> childElements(Element parent, String name) {
		List<Element> elements = new ArrayList<>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
				elements.add((Element) child);
			}
		}
		return elements;
	}

	/**
	 * A parser that reads no DTD and no external entities.
	 */
	private static DocumentBuilderFactory createSafeDocumentBuilderFactory() throws ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbf.setXIncludeAware(false);
		dbf.setExpandEntityReferences(false);
		return dbf;
	}
}
