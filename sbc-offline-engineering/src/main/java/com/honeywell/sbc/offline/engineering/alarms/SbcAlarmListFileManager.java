/*
 * Builds and maintains the XML files that describe an offline device's alarm lists.
 * writeAlarmListsToFile turns scanned solutions into a
 * Device/Solutions/Solution/Projects/Project/AlarmList tree, writes it to the device's alarmdata
 * file, and adds the number of lists written to the device and alarm container counts.
 * configureSelectedAlarmLists later finds the device by name, parses that file back, marks the
 * AlarmList elements named in a comma-separated selection string as selected with their overwrite
 * flag and language, and rewrites it. writeAlarmTextsToFile keeps a separate per-device file under
 * resources/AlarmTexts whose AlarmLists root holds one AlarmList per name, with its texts grouped
 * by language. The only instance state is the list counter used while writing the scan tree, and
 * every XML lookup goes through XPath with quoted literals.
 */
package com.honeywell.sbc.offline.engineering.alarms;

import com.honeywell.sbc.alarms.BSbcAlarmList;
import com.honeywell.sbc.offline.engineering.alarms.util.AlarmList;
import com.honeywell.sbc.offline.engineering.alarms.util.AlarmListMap;
import com.honeywell.sbc.offline.engineering.alarms.util.AlarmText;
import com.honeywell.sbc.offline.engineering.alarms.util.Project;
import com.honeywell.sbc.offline.engineering.alarms.util.Solution;
import com.honeywell.sbc.offline.engineering.common.SbcCommonFileManager;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringBogFileManager;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.points.util.BSbcOfflineDevice;
import com.honeywell.sbc.offline.engineering.points.util.BSbcSystemStorageContainer;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;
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

/**
 * The only per-instance state is alarmListCount, so the static entry points create a fresh
 * instance for each call, and the scan writer relies on the counter being reset at its start.
 */
@SuppressWarnings (value={"SuppressionAnnotation","VariableDeclarationUsageDistance"})
public class SbcAlarmListFileManager
{        
    // Running total of AlarmList elements added during one writeAlarmListsToFile call, across all
    // solutions and projects; it is reset to zero at the start of that call and is the amount
    // added to the container's scanned count.
    private int alarmListCount = 0;
    // Pause in milliseconds, taken after the tree is built and the counts are updated but before
    // the file is written.
    private static final int WAIT_TIME = 1000;

    // Positions within one colon-separated selection entry; position 0 is the point name and 1 the
    // overwrite flag, and those two are read by literal index.
    private static final int SOLUTION_INDEX = 2;
    private static final int PROJECT_INDEX = 3;
    private static final int SELECTED_LANGUAGE_INDEX = 4;
    private static final String ALARM_LIST_ROOT_NODE_EXPRESSION = "/AlarmLists";
    private static final String ALARM_LIST_NAME_ATTR = "name";
    private static final String LANGUAGES_ELEMENT = "Languages";
    private static final String LANGUAGE_ELEMENT = "Language";
    private static final String ALARM_TEXT_ELEMENT = "AlarmText";
    private static final String CODE_ATTR = "code";
    private static final String ID_ATTR = "id";
    private static final String VALUE_ATTR = "value";
    private static final String XPATH_EXPR_EXCEPTION = "Xpath expression exception";
    // Shared by all callers; configureSelectedAlarmLists uses it to load the system storage
    // container that holds the offline devices.
    public static final SbcOfflineEngineeringBogFileManager bogFileManager =
    		new SbcOfflineEngineeringBogFileManager();

    /*method to write the scanned alarm lists of a device to its alarm data file*/
    public void writeAlarmListsToFile(BSbcOfflineDevice offlineDevice, BSbcOfflineEngineeringService service,
        List<Solution> solutions)
    {
        OutputStream out = null;
        try
        {
            // The builder only creates an empty document here and nothing is parsed, so the
            // transform below replaces the file's old content wholesale.
            DocumentBuilderFactory dbFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc;
            String deviceName = offlineDevice.getDeviceName();

            // Without a target file nothing is built or written, and the device keeps whatever
            // alarm list file reference it had before.
            BIFile file = SbcCommonFileManager.getDeviceXMLFile(deviceName, "alarmdata");
            if (file == null)
            {
                return;
            }

            doc = dBuilder.newDocument();
            Element rootElement = doc.createElement("Device");
            rootElement.setAttribute("name", deviceName);
            doc.appendChild(rootElement);

            BSbcAlarmContainer alarmContainer = service.getAlarms();

            // Reset here because formProjectElement increments it for each list it adds; the value
            // left at the end is the number of lists in this write.
            this.alarmListCount = 0;

            Element solutionsElement = doc.createElement("Solutions");

            // A solution with a null name returns null and is left out together with all its
            // projects and lists, so it adds nothing to the count.
            for (Solution solution : solutions)
            {
                Node solutionElement = formSolutionElement(doc, solution, offlineDevice);
                if (solutionElement != null)
                {
                    solutionsElement.appendChild(solutionElement);
                }
            }
            rootElement.appendChild(solutionsElement);
            // The container's scanned total grows by this device's count, e.g. two projects with 3
            // and 2 lists add 5. This happens before the sleep and the transform, so the total is
            // raised even if writing fails later.
            alarmContainer.setScannedAlarmListCount(
                alarmContainer.getScannedAlarmListCount() + this.alarmListCount);
            // An interrupt during this pause goes to the catch below, so the document is not
            // written and the file keeps the bare Device element that getDeviceXMLFile wrote.
            Thread.sleep(WAIT_TIME);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // Indentation uses the xml.apache.org indent-amount property to get two spaces per
            // level; the generic INDENT key alone does not set a width.
            transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            DOMSource source = new DOMSource(doc);
            // The output stream is opened only after the whole document is built, so an exception
            // while building the tree never opens the file for writing.
            out = file.getOutputStream();
            StreamResult sr = new StreamResult(out);
            transformer.transform(source, sr);

            // The device records the file's ord only after a successful transform; any exception
            // above skips this line and is only logged, never thrown to the caller.
            offlineDevice.setAlarmListFile(file.getNavOrd());
        }
        catch (Exception e)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected exception while writing alarm list to file.", e);
        }
        finally
        {
            /* Closing output stream.*/
            try
            {
                // out is still null when the method failed before opening the file, so there is
                // nothing to close.
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to close output stream.", e);
            }
        }

    }

    private Node formSolutionElement(Document doc, Solution solution, BSbcOfflineDevice offlineDevice)
    {
        // A solution without a name yields no element, and its projects are never visited.
        if (solution.getSolutionName() != null)
        {
            Element solutionElement = doc.createElement("Solution");
            solutionElement.setAttribute("solutionName", solution.getSolutionName());
            Node projectsElement = createProjectsElement(doc, solution.getProjects(), offlineDevice);
            /* adding projects element to solution */
            solutionElement.appendChild(projectsElement);
            return solutionElement;
        }
        return null;
    }

    private Node createProjectsElement(Document doc, List<Project> projects, BSbcOfflineDevice offlineDevice)
    {
        // A Projects element is always returned, even when it is empty because there are no
        // projects or all of them have null names, so every named solution gets one.
        Element projectsElement = doc.createElement("Projects");
        for (Project project : projects)
        {
            Node projectElement = formProjectElement(doc, project.getProjectName(), project, offlineDevice);
            if (projectElement != null)
            {
                projectsElement.appendChild(projectElement);
            }
        }
        return projectsElement;
    }

    private Node formProjectElement(Document doc, String projectName, Project project, BSbcOfflineDevice offlineDevice)
    {
        // A null project name drops the project and its lists, so they are neither written nor
        // counted.
        if (projectName != null)
        {
            Element child = doc.createElement("Project");
            child.setAttribute("projectName", projectName);

            List<AlarmList> alarmLists = project.getAlarmLists();
            for (AlarmList alarmList : alarmLists)
            {
                Node alarmListElement = formAlarmListElement(doc, alarmList);
                if (alarmListElement != null)
                {
                    child.appendChild(alarmListElement);
                    // The counter spans all projects of the write, so the device ends with the
                    // grand total; e.g. 3 lists in the first project and 2 in the second leave it
                    // at 5, not 2.
                    this.alarmListCount++;
                    offlineDevice.setNumberOfAlarmLists(this.alarmListCount);
                }
            }

            return child;
        }
        return null;
    }

    private Node formAlarmListElement(Document doc, AlarmList alarmList)
    {
        // A null entry in the project's list is skipped and not counted.
        if (alarmList != null)
        {
            Element child = doc.createElement("AlarmList");
            child.setAttribute("type", String.valueOf(alarmList.getType()));
            child.setAttribute("memoryAddress", String.valueOf(alarmList.getMemoryAddress()));
            child.setAttribute("symbolName", alarmList.getSymbol());
            child.setAttribute("languages", alarmList.getSupportedLanguages());
            // selected, overwrite and selectedLanguage start at their unselected values, and
            // updateSelectedAlarmListInformation later sets them for the lists a user picks;
            // status is not changed anywhere in this class.
            child.setAttribute("selected", "0");
            child.setAttribute("status", "0");
            child.setAttribute("overwrite", "0"); // 0-->false and 1-->true
            child.setAttribute("location", alarmList.getFileLocation());
            child.setAttribute("selectedLanguage", "");
            return child;
        }
        return null;
    }
    
    
    public static boolean configureSelectedAlarmLists(String deviceName, String selectedLists,
        BSbcOfflineEngineeringService service) throws OfflineEngineeringException
    {
        // Returns false when the container cannot be loaded or no device matches the name.
        // Otherwise it returns true, even when the alarm list file cannot be resolved and nothing
        // is updated.
        BSbcSystemStorageContainer container = bogFileManager.loadSystemStorageContainer(service);
        BSbcOfflineDevice device;
        String[] alarms;
        SbcAlarmListFileManager manager;

        /*System container is available*/
        if (container != null)
        {
            /*getting the device with the specified device name*/
            manager = new SbcAlarmListFileManager();
            device = manager.getDevice(container, deviceName);
            /*device is null*/
            if (device == null)
            {
                return false;
            }
            /*resetting the number of selected and completed alarm lists*/
            device.setNumberOfSelectedAlarmLists(0);
            // The device count is zeroed and then raised by the number of entries, so it ends
            // equal to that number, while the service total keeps accumulating across calls.
            device.setNumberOfCompletedAlarmLists(0);
            device.setAlarmListSelected(true);
            // Every comma-separated entry is counted, including one that is malformed and later
            // skipped during the XML update; e.g. "A:1:S:P:EN,bad" adds 2 to both counts.
            alarms = selectedLists.split(",");
            // Resolves the ord stored by setAlarmListFile, as writeAlarmListsToFile does after a
            // successful scan write, against the service.
            BIFile file = (BIFile) device.getAlarmListFile().resolve(service).get();
            device.setNumberOfSelectedAlarmLists(device.getNumberOfSelectedAlarmLists() + alarms.length);
            service.getAlarms().setSelectedAlarmListCount(
                service.getAlarms().getSelectedAlarmListCount() + alarms.length);
            if (file != null)
            {
                manager.updateAlarmListConfigurations(file, alarms);
            }
            else
            {
                OfflineEngineeringUtil.log.log(Level.SEVERE,
                    "Unable to get alarm list file for the device Name: " + deviceName);
            }

            return true;
        }
        return false;
    }

    /*returns a device with specified device name in system storage container*/
    private BSbcOfflineDevice getDevice(BSbcSystemStorageContainer container, String deviceName)
    {
        // Name matching ignores case, so "AHU1" finds a device named "ahu1". When several devices
        // match, the first child in container order wins.
        BSbcOfflineDevice[] devices = container.getChildren(BSbcOfflineDevice.class);

        for (BSbcOfflineDevice device : devices)
        {
            if (device.getDeviceName().equalsIgnoreCase(deviceName))
            {
                return device;
            }
        }

        return null;
    }

    /* updates the selected alarm list's configuration into the xml file from where the
     * selected alarm list ord is coming */
    private void updateAlarmListConfigurations(BIFile alarmListFile, String[] alarms) throws OfflineEngineeringException
    {
        OutputStream outputStream = null;
        try
        {
            DocumentBuilderFactory safeFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
            DocumentBuilder builder = safeFactory.newDocumentBuilder();
            // The whole file is parsed into memory before its output stream is opened, because the
            // same file is read and then rewritten.
            Document document = builder.parse(alarmListFile.getInputStream());
            XPath xPath = XPathFactory.newInstance().newXPath();
            outputStream = alarmListFile.getOutputStream();

            updateSelectedAlarmListInformation(alarms, xPath, document);
            // Written without indentation, since the textXMLFile flag is false for the alarm data
            // file.
            updateAlarmListWithSelectedInformation(document, outputStream, alarmListFile.getFileName(), false);

        }
        catch (IOException ioe)
        {
            // Failures are logged and not rethrown, so configureSelectedAlarmLists still returns
            // true after them.
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                "Unable to read points xml file to update the selected alarm list: " +
                    alarmListFile.getFileName(), ioe);
        }
        catch (ParserConfigurationException pce)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                "Unexpected parse exception while reading alarm list xml " + alarmListFile.getFileName(), pce);
        }
        catch (SAXException se)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                "Unexpected sax exception while reading alarm list xml " + alarmListFile.getFileName(), se);
        }
        finally
        {
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to close the output stream. ", e);
            }
        }

    }

    /* each entry has the form pointName:overwrite:solutionName:projectName:selectedLanguage */
    private void updateSelectedAlarmListInformation(String[] alarms, XPath xPath, Document document)
    {
        NodeList alarmList;
        String expression;
        // Each entry is handled on its own: a bad entry is logged and skipped, while the remaining
        // entries are still applied.
        for (String alarm : alarms)
        {
            // String.split drops trailing empty fields, so "A:1:S:P:" yields four parts and fails
            // at the language index; any fields after the fifth are ignored.
            String[] parts = alarm.split(":");
            try
            {
                String pointName = parts[0];
                // A non-numeric overwrite field throws NumberFormatException, which skips the
                // entry; any integer is stored as given, not only 0 or 1.
                int alarmOverwrite = Integer.parseInt(parts[1]);
                String solutionName = parts[SOLUTION_INDEX];
                String projectName = parts[PROJECT_INDEX];
                String selectedLanguage = parts[SELECTED_LANGUAGE_INDEX];
                // For "AL1:1:Sol:Proj:EN" this builds
                // /Device/Solutions/Solution[@solutionName='Sol']/Projects/Project[@projectName='Proj']/AlarmList[@symbolName='AL1'].
                expression = getAlarmListExpression(solutionName, projectName, pointName);
                alarmList = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
                // Every matching AlarmList is updated, so duplicate symbol names within one
                // project all receive the same settings; when nothing matches, the document is
                // unchanged.
                for (int i = 0; i < alarmList.getLength(); i++)
                {
                    ((Attr) alarmList.item(i).getAttributes().getNamedItem("overwrite"))
                        .setValue(String.valueOf(alarmOverwrite));
                    ((Attr) alarmList.item(i).getAttributes().getNamedItem("selectedLanguage"))
                        .setValue(selectedLanguage);
                    ((Attr) alarmList.item(i).getAttributes().getNamedItem("selected")).setValue("1");
                }
            }
            catch (IndexOutOfBoundsException sioe)
            {
                OfflineEngineeringUtil.log.log(Level.SEVERE, "SIOBE: Received unexpected input: " + alarm, sioe);
            }
            catch (NumberFormatException nfe)
            {
                OfflineEngineeringUtil.log.log(Level.SEVERE, "NPE: Received unexpected input: " + alarm, nfe);
            }

            catch (XPathExpressionException xee)
            {
                OfflineEngineeringUtil.log.log(Level.SEVERE, XPATH_EXPR_EXCEPTION, xee);
            }
        }
    }

    private void updateAlarmListWithSelectedInformation(Document document, OutputStream outputStream, String fileName, boolean textXMLFile)
    {
        try
        {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transformer = transformerFactory.newTransformer();
            // Only alarm text files get two-space indentation.
            if(textXMLFile)
            {
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            }
            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(outputStream);
            transformer.transform(source, result);
        }
        catch (TransformerConfigurationException tce)
        {
            // Transform errors are logged and swallowed, so the caller goes on to close the stream
            // either way.
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                "Unexpected exception while updating alarm list xml " + fileName, tce);

        }
        catch (TransformerException te)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                "Unexpected sax exception while updating alarm list xml " + fileName, te);
        }

    }

    private String getAlarmListExpression(String solutionName, String projectName, String pointName)
    {
        // Each value is quoted by toXPathLiteral, so names containing quotes still produce a valid
        // expression and cannot alter its structure.
        return "/Device/Solutions/Solution" +
            "[@solutionName=" + toXPathLiteral(solutionName) + "]" + "/Projects" +
            "/Project" +
            "[@projectName=" + toXPathLiteral(projectName) + "]" + "/AlarmList" +
            "[@symbolName=" + toXPathLiteral(pointName) + "]";
    }

    /* quotes a value as an XPath string literal, also when it contains quote characters */
    private static String toXPathLiteral(String value)
    {
        // A null value becomes the text "null" and is then matched literally.
        String text = String.valueOf(value);
        // Without an apostrophe, the value is simply wrapped in single quotes, e.g. ab gives 'ab'.
        if (text.indexOf('\'') < 0)
        {
            return "'" + text + "'";
        }
        // A value with an apostrophe but no double quote is wrapped in double quotes, e.g. O'Brien
        // gives "O'Brien".
        if (text.indexOf('"') < 0)
        {
            return "\"" + text + "\"";
        }
        // With both quote kinds present, each apostrophe is split out as its own double-quoted
        // piece: a'b"c becomes concat('a',"'",'b"c').
        return "concat('" + text.replace("'", "',\"'\",'") + "')";
    }


    // Adds or replaces one alarm list's texts in the device's alarm text file and records that
    // file's location on the given BSbcAlarmList. If the file or its directory cannot be obtained,
    // the call ends without changes.
    public static void writeAlarmTextsToFile(String deviceName, AlarmListMap objListMap, BSbcAlarmList objAlarmList)
    {
        SbcAlarmListFileManager objSbcAlarmListFileManager = new SbcAlarmListFileManager();
        BIFile file = objSbcAlarmListFileManager.getDeviceAlarmTextXMLFile(deviceName);
        if (file == null)
        {
            return;
        }
        OutputStream outputStream = null;
        Document document = null;
        try
        {
            DocumentBuilderFactory safeFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
            DocumentBuilder builder = safeFactory.newDocumentBuilder();
            // The file is parsed before its output stream is opened, because the existing
            // AlarmLists entries must be kept and rewritten together with the new one.
            document = builder.parse(file.getInputStream());
            outputStream = file.getOutputStream();
            if (document != null)
            {
                objSbcAlarmListFileManager.writeAlarmTexts(document, objListMap);
               // The location is set only when parsing succeeded; the document itself is written
               // in the finally block below.
               objAlarmList.setAlarmTextFileLocation(file.getOrdInSpace());
            }
        }
        catch (IOException ioe)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                "Unable to read points xml file to update the selected alarm list: " +
                    file.getFileName(), ioe);
        }
        catch (ParserConfigurationException pce)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                "Unexpected parse exception while reading alarm list xml " + file.getFileName(), pce);
        }
        catch (SAXException se)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE,
                "Unexpected sax exception while reading alarm list xml " + file.getFileName(), se);
        }
        finally
        {
            // The document is written back here with two-space indentation, before the stream is
            // closed.
            objSbcAlarmListFileManager.updateAlarmListWithSelectedInformation(document, outputStream, file.getFileName(), true);
            
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException ioe)
            {
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to close the output stream of alarm text file.", ioe);
            }

        }
    }

    private void writeAlarmTexts(Document document, AlarmListMap objListMap)
    {
        // A fresh instance is used for the lookups, since these helpers read no instance state.
        SbcAlarmListFileManager objSbcAlarmListFileManager = new SbcAlarmListFileManager();
        Node rootElement = objSbcAlarmListFileManager.getAlarmListsElement(document);
        // Without an AlarmLists root, the document is left unchanged.
        if (rootElement == null)
        {
            return;
        }
        Node alarmListElement = objSbcAlarmListFileManager.getAlarmListElement(objListMap.getAlarmListName(), document);
        if (alarmListElement == null)
        {
            // A list name not yet in the file is appended after the existing lists.
            alarmListElement = objSbcAlarmListFileManager.formAlarmListElement(objListMap, document);
            if (alarmListElement != null)
            {
                rootElement.appendChild(alarmListElement);
            }
        }
        else
        {
            Node newAlarmListElement = objSbcAlarmListFileManager.formAlarmListElement(objListMap, document);
            // An existing list is swapped out in place, so its languages and texts are replaced
            // wholesale rather than merged, and its position in the file is kept.
            rootElement.replaceChild(newAlarmListElement, alarmListElement);
        }

    }

    private Node formAlarmListElement(AlarmListMap objListMap, Document document)
    {
        Element alarmListElement = document.createElement("AlarmList");
        alarmListElement.setAttribute(ALARM_LIST_NAME_ATTR, objListMap.getAlarmListName());
        Element languages = document.createElement(LANGUAGES_ELEMENT);
        Map<String, List<AlarmText>> alarmTextMap = objListMap.getLanguageTexts();
        // Languages follow the map's iteration order. An entry with a null list is skipped, while
        // an empty list still produces an empty Language element.
        for (Map.Entry<String, List<AlarmText>> entry : alarmTextMap.entrySet())
        {
            String language = entry.getKey();
            List<AlarmText> list = entry.getValue();
            if (list != null)
            {
                Element languageElement = document.createElement(LANGUAGE_ELEMENT);
                // Language codes are stored upper-case, e.g. en becomes EN.
                languageElement.setAttribute(CODE_ATTR, language.toUpperCase());
                for (AlarmText alarmText : list)
                {
                    Element alarmTextElement = document.createElement(ALARM_TEXT_ELEMENT);
                    // Each text becomes an AlarmText element carrying its id and value under its
                    // language.
                    alarmTextElement.setAttribute(ID_ATTR, String.valueOf(alarmText.getAlarmId()));
                    alarmTextElement.setAttribute(VALUE_ATTR, alarmText.getAlarmText());
                    languageElement.appendChild(alarmTextElement);
                }
                languages.appendChild(languageElement);
            }
        }
        alarmListElement.appendChild(languages);

        return alarmListElement;
    }

    private String getAlarmListTextExpression(String symbolName)
    {
        return ALARM_LIST_ROOT_NODE_EXPRESSION + "/AlarmList[@name=" + toXPathLiteral(symbolName) + "]";
    }

    // Returns the first AlarmList whose name attribute equals symbolName, or null when none
    // matches or the expression fails.
    private Node getAlarmListElement(String symbolName, Document document)
    {
        
        Node node = null;
        try
        {
            XPath xPath = XPathFactory.newInstance().newXPath();
            String expression = getAlarmListTextExpression(symbolName);
            NodeList alarmList = (NodeList) xPath.compile(expression).evaluate(document, XPathConstants.NODESET);
            for (int i = 0; i < alarmList.getLength(); i++)
            {
                node = alarmList.item(i);
                return node;
            }
        }
        catch (XPathExpressionException xee)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, XPATH_EXPR_EXCEPTION, xee);
        }
        return node;
    }

    // Returns the root element when it is named AlarmLists, or null when the root has any other
    // name or the expression fails.
    private Node getAlarmListsElement(Document document)
    {
        
        Node node = null;
        try
        {
            XPath xPath = XPathFactory.newInstance().newXPath();
            NodeList alarmList = (NodeList) xPath.compile(ALARM_LIST_ROOT_NODE_EXPRESSION).evaluate(document, XPathConstants.NODESET);
            for (int i = 0; i < alarmList.getLength(); i++)
            {
                node = alarmList.item(i);
                return node;
            }
        }
        catch (XPathExpressionException xee)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, XPATH_EXPR_EXCEPTION, xee);
        }
        return node;
    }
    
    // Returns resources/AlarmTexts/<deviceName>.xml, creating it when absent; null means the
    // directory or the file could not be obtained.
    private BIFile getDeviceAlarmTextXMLFile(String deviceName)
    {
        BIFile file = null;

        try
        {
            BDirectory alarmTextDir = getAlarmTextDirectory();
            if (alarmTextDir != null)
            {
                file = (BIFile) alarmTextDir.getNavChild(deviceName.concat(".xml"));

                if (file != null)
                {
                    return file;
                }
                else
                {
                // Creating xml file for specified device name
                file = alarmTextDir.getFileSpace().makeFile(alarmTextDir.getFilePath().merge(deviceName.concat(".xml")));

                // A new file is seeded with an empty AlarmLists root, so that later parsing finds
                // the element writeAlarmTexts appends to.
                OutputStream outputStream = file.getOutputStream();
                XWriter out = new XWriter(outputStream);
                XElem elem = new XElem("AlarmLists");
                try
                {
                    elem.write(out);
                }
                finally
                {
                    // flush and close run even when writing the element fails.
                    out.flush();
                    out.close();
                }

                }
                return file;

            }
            else
            {
                // Reached only when the directory is null, so file is still null here.
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to to create device xml file for points.");
                return file;
            }
        }
        catch (Exception e)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected error during wring Device element to points xml", e);
            return null;
        }
    }

    // Finds or creates AlarmTexts under the resources folder. Any exception, including one from
    // resolving the base directory, is logged and gives null.
    private BDirectory getAlarmTextDirectory()
    {
        try
        {
            BDirectory resourceDir = createResourcesFolder();
            if (resourceDir != null)
            {
                BDirectory alarmTextDir = (BDirectory) resourceDir.getNavChild("AlarmTexts");
                if (alarmTextDir == null)
                {
                    alarmTextDir = resourceDir.getFileSpace().makeDir(resourceDir.getFilePath().merge("AlarmTexts"));
                }
                return alarmTextDir;
            }
            else
            {
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to to create alarm texts folder.");
                return null;
            }
        }
        catch (Exception e)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected error while creating alarm texts folder.", e);
            return null;
        }
    }

    private BDirectory createResourcesFolder()
    {
        // Resolved outside the try, so a failure here propagates to getAlarmTextDirectory, which
        // catches Exception.
        BDirectory baseDir = (BDirectory) BOrd.make("file:^").resolve().get();
        BDirectory resourceDir;
        try
        {
            // An existing folder is reused; it is created only when the base directory has no
            // child named resources.
            resourceDir = (BDirectory) baseDir.getNavChild("resources");
            if (resourceDir == null)
            {
                BFileSpace fileSpace = baseDir.getFileSpace();
                resourceDir = fileSpace.makeDir(baseDir.getFilePath().merge("resources"));
            }
            return resourceDir;
        }
        catch (IOException ioe)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to create resources folder." + ioe.getMessage(), ioe);
            return null;
        }
    }
}
