/*
 * Loads translated alarm texts for one alarm list into an AlarmListMap keyed by uppercase language
 * code. findAllAlarmTexts picks the source by list type. Type 1 parses an XML translations file:
 * it first builds the static languages lookup from its Language elements, then queries Translation
 * elements numbered from 1. Type 2 reads one semicolon-separated text file per listed language and
 * keeps the rows after a header line. Files are found by resolving ORDs against the service given
 * to the constructor, and read or parse failures are logged, not thrown, so callers may get a
 * partly filled map.
 */
package com.honeywell.sbc.offline.engineering.alarms;

import com.honeywell.sbc.offline.engineering.alarms.util.AlarmListMap;
import com.honeywell.sbc.offline.engineering.alarms.util.AlarmText;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SbcAlarmTextManager
{
	/**
	 * Maps a translation attribute name such as "t2" to an uppercase language code such as "EN".
	 * It is static, so it is shared by every instance and is cleared and refilled on each type-1
	 * lookup.
	 */
	private static Map<String, String> languages = new HashMap<>();

	private BSbcOfflineEngineeringService sbcService = null;
	
	/**
	 * Attribute on a Translation element that holds its lookup key rather than a language text, so
	 * it is skipped when collecting texts.
	 */
	private static final String KEY = "key";
	private static final String LANGUAGE_EXPRESSION = "/WebEditorTranslations/Translations/Languages/Language";
	private static final String ERR_TXT_UNABLE_TO_FIND_LANGUAGE_DATA_FILE = "Unable to read the file languages.data file";
	private static final String ERR_TXT_UNABLE_TO_FIND_LANGUAGE_FILE = "Unable to find the languages file";

	public SbcAlarmTextManager(BSbcOfflineEngineeringService service)
	{
		sbcService = service;
	}

	
	/**
	 * Returns null for any type other than 1 or 2, and for type 1 when the language file cannot be
	 * resolved; supportedLanguages is read only for type 2.
	 */
	public AlarmListMap findAllAlarmTexts(String alarmListName, int alarmListType, String fileLocation, String supportedLanguages)
	{
		AlarmListMap objListMap = null;

		//Call the method based on the type
		switch (alarmListType)
		{
			case 1:
				objListMap = findAlarmTextsForType1(alarmListName, fileLocation);
				break;
			case 2:
				objListMap = findAlarmTextsForType2(alarmListName, fileLocation,
						supportedLanguages);
				break;
		}
		return objListMap;
	}

	/**
	 *
	 * Method that reads the language Alarm texts and stores in a hashmap
	 *@param alarmListName
	 *@param xPath
	 *@param document
	 *@param alarmListMap
	 *@throws XPathExpressionException
	 */
	private void readLanguageAlarmTexts(String alarmListName, XPath xPath, Document document, AlarmListMap alarmListMap) throws XPathExpressionException //NOSONAR
	{
		boolean moreTexts = true;
		int index = 1;

		// Ids are taken as consecutive from 1. For list "AL" with keys AL_1 to AL_3 present, the
		// fourth query returns nothing and reading stops after three ids, so a gap in the
		// numbering ends the scan.
		while (moreTexts)
		{
			String expression = getExpression(index, alarmListName);

			NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(document,
					XPathConstants.NODESET);

			if (nodeList.getLength() == 0)
				moreTexts = false;

			// Every attribute of each match is passed on with the current index as its alarm id.
			for (int start = 0; start < nodeList.getLength(); start++)
			{
				NamedNodeMap attributes = nodeList.item(start).getAttributes();

				for (int j = 0; j < attributes.getLength(); j++)
				{
					Attr attribute = (Attr) attributes.item(j);
					storeLanguagesTextsInLookup(attribute.getName(), attribute.getNodeValue(), alarmListMap, index);
				}
			}
			index++;
		}
	}

	private AlarmListMap findAlarmTextsForType1(String alarmListName, String fileLocation)
	{
		// Cleared first so that language ids from an earlier file do not map the attributes of
		// this one.
		languages.clear();

		AlarmListMap alarmListMap = new AlarmListMap();
		alarmListMap.setAlarmListName(alarmListName);
		BIFile languageFile = getLanguageFile(fileLocation);

		// A missing file yields null here, whereas type 2 returns an empty map.
		if (languageFile == null)
			return null;

		try
		{		
			DocumentBuilderFactory documentBuilderFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
			DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
			Document document = builder.parse(languageFile.getInputStream());
			XPath xPath = XPathFactory.newInstance().newXPath();
			NodeList languageList = (NodeList) xPath.compile(LANGUAGE_EXPRESSION).evaluate(
					document, XPathConstants.NODESET);

			// The lookup must be complete before readLanguageAlarmTexts runs, since each text
			// attribute is mapped to its language through it.
			for (int start = 0; start < languageList.getLength(); start++)
			{
				String languageCode = ((Attr) languageList.item(start).getAttributes()
						.getNamedItem("name")).getValue();
				String languageId = ((Attr) languageList.item(start).getAttributes().getNamedItem("id")).getValue(); //NOSONAR

				storeInLookUp(languageCode, languageId);
			}
			readLanguageAlarmTexts(alarmListName, xPath, document, alarmListMap);
		}
		catch (FileNotFoundException fnfe)
		{
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERR_TXT_UNABLE_TO_FIND_LANGUAGE_FILE, fnfe);
		}
		catch (SAXException se)
		{
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERR_TXT_UNABLE_TO_FIND_LANGUAGE_DATA_FILE, se);
		}
		catch (IOException ioe)
		{
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERR_TXT_UNABLE_TO_FIND_LANGUAGE_DATA_FILE, ioe);
		}
		catch (ParserConfigurationException pce)
		{
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERR_TXT_UNABLE_TO_FIND_LANGUAGE_DATA_FILE, pce);
		}
		catch (XPathExpressionException xeee)
		{
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to read file languages.data file",
					xeee);
		}

		// Also reached after any logged failure, returning whatever texts were stored before it.
		return alarmListMap;
	}

	/**
	 * 
	 * To get the language file
	 *
	 */
	private BIFile getLanguageFile(String fileLocation)
	{
		BIFile outputFile = null;
		try
		{
			// The file is looked up as "$languages.$DAT" directly inside fileLocation; an
			// unresolvable ORD is logged and gives null.
			String localFileLocation = fileLocation.concat("/").concat("$languages.$DAT");
			outputFile = (BIFile) BOrd.make(localFileLocation).resolve(sbcService).get();
			return outputFile;
		}
		catch (UnresolvedException ure)
		{
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERR_TXT_UNABLE_TO_FIND_LANGUAGE_FILE + " "
					+ fileLocation, ure);
		}
		return null;
	}

	/**
	 * 
	 * To get the alarmText file of a language
	 *
	 */
	private BIFile getLanguageFile(String fileLocation, String language)
	{
		BIFile outputFile = null;

		try
		{
			// For example, location "alarms/List1" and language "DE" resolve
			// "alarms/List1_DE.asv"; an unresolvable ORD is logged and gives null so the caller
			// can skip that language.
			String localFileLocation = fileLocation.concat("_").concat(language).concat(".asv");
			outputFile = (BIFile) BOrd.make(localFileLocation).resolve(sbcService).get();
			return outputFile;
		}
		catch (UnresolvedException ure)
		{
			OfflineEngineeringUtil.log.log(Level.SEVERE, ERR_TXT_UNABLE_TO_FIND_LANGUAGE_FILE + " "
					+ fileLocation, ure);
		}
		return null;
	}

	/**
	 * 
	 * Method that handles alarm Type2 Texts
	 *
	 */
	private AlarmListMap findAlarmTextsForType2(String alarmListName, String fileLocation, String supportedLanguages)
	{		
		// A list such as "en,de" is read as EN then DE. Entries are not trimmed, and each missing
		// file is skipped, so the result may hold fewer languages than listed.
		String[] languageArray = supportedLanguages.split(",");

		AlarmListMap alarmListMap = new AlarmListMap();
		alarmListMap.setAlarmListName(alarmListName);

	
		for (String language : languageArray)
		{
			String languageCode = language.toUpperCase();
			BIFile file = getLanguageFile(fileLocation,languageCode);

			if (file == null)
				continue;

			readAlarmTextForAlarmType2(file, alarmListMap, languageCode);
		}
		return alarmListMap;
	}

	private void readAlarmTextForAlarmType2(final BIFile file, final AlarmListMap alarmListMap, final String language)
	{
		// Appends to the list already stored for this language, if any, so texts accumulate rather
		// than replace earlier ones.
		Map<String, List<AlarmText>> alarmTextMap =  alarmListMap.getLanguageTexts();
		List<AlarmText> alarmTextList = alarmTextMap.get(language);
		
		if (alarmTextList == null)
		{
			alarmTextList = new ArrayList<>();
		}
		
		// The file is decoded as UTF-8.
		try (BufferedReader reader = new BufferedReader(
				new InputStreamReader(file.getInputStream(), "UTF8")))
		{
			parseAlarmTexts(reader, alarmTextList);
			// A new list is stored only after the whole file parses; on an IOException it is
			// dropped, while entries already appended to an existing list remain.
			alarmTextMap.put(language,alarmTextList);
		}
		catch(IOException ioe)
		{
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to read device information from file: " + file.getFilePath().toString(), ioe);
		}
	}

	/**
	 * 
	 * Method that parse the alarmTexts and store it in alarmText Object
	 *
	 */
	private void parseAlarmTexts(BufferedReader reader, List<AlarmText> alarmTextList) throws IOException
	{
		String line;
		AlarmText objText;
		boolean headerFound = false;

		// Every line up to and including the first one containing the header is skipped; a file
		// without the header adds nothing.
		while ((line = reader.readLine()) != null) 
		{
			if (!headerFound)
			{
				if (line.contains("ID;ShortText;DetailedText"))
				{
					headerFound = true;
				}
				continue;
			}
		
			objText = formAlarmText(line);

			if (objText != null)
			{
				alarmTextList.add(objText);					
			}
		}
	}
	
	/**
	 * 
	 * Utility method that forms alarmText object
	 *
	 */
	private AlarmText formAlarmText(String line)
	{
		String[] data;
		AlarmText objText = null;
		
		// Lines without a semicolon, such as blank lines, give null and are left out by
		// parseAlarmTexts.
		if (line.contains(";"))
		{
			try
			{
				// For example, "12;High temp;Sensor 3" gives id 12 and text "High temp"; the
				// detailed text is not kept. "12;" gives id 12 and an empty text.
				data = line.split(";", -1);
				objText = new AlarmText();
				objText.setAlarmId(Integer.parseInt(data[0]));
				objText.setAlarmText(data[1]);
				
				return objText;
			}
			catch (NumberFormatException nfe)
			{
				// An id that is not a plain integer, such as " 12" or "A1", is logged and the row
				// is dropped.
				OfflineEngineeringUtil.log
						.log(Level.SEVERE, "Invalid alarm text received: " + line, nfe);
				return null;
			}
		}
		return objText;
	}
		
	private void storeLanguagesTextsInLookup(String attributeName, String attributeValue, AlarmListMap alarmListMap, int index)
	{
		// For attribute t2="Overheat" at index 5, with "t2" mapped to "EN", this appends id 5 with
		// text "Overheat" to the EN list, creating that list on first use.
		if (!attributeName.equals(KEY))
		{
			Map<String, List<AlarmText>> alarmTextMap =  alarmListMap.getLanguageTexts();
			String languageCode = languages.get(attributeName);
			List<AlarmText> alarmTextList = alarmTextMap.get(languageCode);
			
			if (alarmTextList == null)
			{
				alarmTextList = new ArrayList<>();
			}
			
			AlarmText text = new AlarmText();
			text.setAlarmId(index);
			text.setAlarmText(attributeValue);
			alarmTextList.add(text);
			alarmTextMap.put(languageCode,alarmTextList);
		}
	}
	
	
	/**
	 * 
	 * Method to make a lookup of supported languages and the corresponding id's
	 *
	 */
	private void storeInLookUp(String languageCode, String languageId)
	{
		// Language code "en" with id "2" stores "t2" -> "EN", the form in which
		// storeLanguagesTextsInLookup looks up attribute names.
		languages.put("t".concat(languageId), languageCode.toUpperCase());

	}

	/**
	 * 
	 * Method that returns the expression path for xml file data
	 *
	 */
	private String getExpression(int index, String symbolName)
	{
		// For list "AL" and index 3 this gives the path selecting Translation[@key='AL_3']; the
		// name is inserted as is.
		return "/WebEditorTranslations/Translations/Translation[@key='"
				+ symbolName + "_" + index + "']";

	}
}
