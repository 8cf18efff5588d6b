/*
 * Builds and updates per-device XML files that list HD logs. writeHDLogsToFile turns scanned
 * HDLogs into a Device root with one HDLog element per log, each holding Point children. It writes
 * that document to the device's hdlogsdata file and records the file's ord on the device.
 * configureSelectedHDLogs later finds the device in the loaded storage container, resolves that
 * ord, and marks the named HDLog elements as selected with their overwrite flag, updating counters
 * on the device and on the service's HD logs container. resetSelectedHDLogs takes every device
 * flagged by configureSelectedHDLogs, clears the flag and passes each device's file to a shared
 * reset routine.
 */
package com.honeywell.sbc.offline.engineering.hdlogs;

import com.honeywell.sbc.offline.engineering.common.SbcCommonFileManager;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringBogFileManager;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.hdlogs.util.HDLogs;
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
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SbcHDLogsFileManager {

    /**
     * Pause in milliseconds that writeHDLogsToFile takes between building the document and
     * serializing it.
     */
    private static final int WAIT_TIME = 1000;
    /**
     * Shared by both static entry points to load the system storage container from the service.
     */
    public static final SbcOfflineEngineeringBogFileManager bogFileManager = new SbcOfflineEngineeringBogFileManager();

    /**
     * Runs only when the device's hdlogsdata file resolves; a null file leaves the device and all
     * counters untouched. Every exception, including an interrupted sleep, is logged here and the
     * method returns normally, so callers see no failure.
     */
    public void writeHDLogsToFile(final BSbcOfflineDevice device, final List<HDLogs> hdLogs, final BSbcOfflineEngineeringService service, final String fileOrd) throws OfflineEngineeringException {

        // Declared outside the try so the finally block can close the stream if it was opened.
        OutputStream outputStream = null;

        try {

            final DocumentBuilderFactory documentBuilderFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
            final DocumentBuilder dBuilder = documentBuilderFactory.newDocumentBuilder();

            final BIFile file = SbcCommonFileManager.getDeviceXMLFile(device.getDeviceName(), "hdlogsdata");

            if (file != null) {

                final Document doc = dBuilder.newDocument();
                final Element rootElement = doc.createElement("Device");

                rootElement.setAttribute("name", device.getDeviceName());
                doc.appendChild(rootElement);

                BSbcHDLogsContainer hdlogsContainer = service.getHdLogs();

                // Also sets the device's HD log count as a side effect.
                final int logCount = storeHdLogs(hdLogs, rootElement, doc, device, fileOrd);

                // The scanned total is raised before serialization, so it includes these logs even
                // if the transform below fails.
                hdlogsContainer.setScannedHDLogsCount(hdlogsContainer.getScannedHDLogsCount()+ logCount);

                // If this thread is interrupted, InterruptedException goes to the catch below and
                // the file is not written.
                Thread.sleep(WAIT_TIME);

                final TransformerFactory transformerFactory = TransformerFactory.newInstance();
                transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING,true);

                final Transformer transformer = transformerFactory.newTransformer();

                // Output is indented; updateConfigurationsForHDLog later rewrites the file without
                // this setting.
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");

                final DOMSource source = new DOMSource(doc);
                // Opened only now, so a failure above leaves the bare Device element that
                // getDeviceXMLFile wrote rather than an empty file.
                outputStream = file.getOutputStream();
                final StreamResult sr = new StreamResult(outputStream);
                transformer.transform(source, sr);

                // The device's ord is updated only after a successful transform.
                device.setHDLogListFile(file.getNavOrd());

            }

        } catch(Exception e){
            OfflineEngineeringUtil.log.log(Level.SEVERE,"Unexpected exception while writing hd logs into xml file",e);
        }
        finally {
            try {
                if(outputStream != null){
                    outputStream.close();
                }
            }catch (IOException e){
                OfflineEngineeringUtil.log.log(Level.SEVERE,"Unable to close outputstream.",e);
            }
        }
    }

    /**
     * Appends one HDLog element per entry, in list order. The device's HD log count is updated on
     * each pass and ends equal to the list size. An empty list returns 0 and leaves that count
     * unchanged.
     */
    private int storeHdLogs(List<HDLogs> hdLogs, Element rootElement,Document doc,BSbcOfflineDevice device, String fileOrd) {
        int logCount=0;
        for (final HDLogs hdLog : hdLogs) {
            Node hdLogElement = getSbcHDLog(doc, hdLog,fileOrd);
            getPointsForSbcHDLog(doc, hdLog, hdLogElement);
            rootElement.appendChild(hdLogElement);
            logCount++;
            device.setNumberOfHDLogs(logCount);
        }
        return logCount;
    }

    /**
     * New entries start with selected, status and overwrite all set to "0";
     * configureSelectedHDLogs later sets selected and overwrite.
     */
    private Node getSbcHDLog(Document doc, HDLogs hdlog,String fileOrd) {

        final Element child = doc.createElement("HDLog");
        // For a fileOrd ending in "/logs/AHU1.csv", the fallback name is "AHU1": the text after
        // the last '/' up to the last '.'.
        if(null == hdlog.getHDLogName()){
            // Without a log name, the file name (without extension) is used
            child.setAttribute("logname", fileOrd.substring(fileOrd.lastIndexOf('/') + 1, fileOrd.lastIndexOf('.')));
        }
        else {
            child.setAttribute("logname", hdlog.getHDLogName());
        }
        child.setAttribute("createFile", hdlog.getFolderContent());
        child.setAttribute("memory", hdlog.getControllerMemory());
        child.setAttribute("folder", hdlog.getFolderPath());
        child.setAttribute("memoryAddress", hdlog.getHDLogMemoryAddress());
        child.setAttribute("records", hdlog.getNoOfRecords());
        child.setAttribute("selected", "0");
        child.setAttribute("status", "0");
        child.setAttribute("overwrite", "0");

        return child;
    }

    /**
     * Point names and units are paired by index, so the unit list must be at least as long as the
     * point list, or get throws IndexOutOfBoundsException.
     */
    private void getPointsForSbcHDLog(Document doc, HDLogs hdlog, Node hdLogElement) {
        for(int i=0;i<hdlog.getPointForHDLog().size();i++) {
            Element pointElement = doc.createElement("Point");
            pointElement.setAttribute("pointName", hdlog.getPointForHDLog().get(i));
            pointElement.setAttribute("unit", hdlog.getUnitForPoint().get(i));
            hdLogElement.appendChild(pointElement);
        }
    }

    /**
     * selectedLogs holds "name:overwrite" entries joined by commas. For example, "Boiler:1,Pump:0" counts 2
     * selected logs. Returns false only when there is no container or no matching device. It still
     * returns true when the file resolves to null.
     */
    public static boolean configureSelectedHDLogs(String deviceName, String selectedLogs, BSbcOfflineEngineeringService service) throws OfflineEngineeringException {
        boolean result = false;

        // A null container makes the method return false without touching any device or counter.
        BSbcSystemStorageContainer container = bogFileManager.loadSystemStorageContainer(service);

        if(container != null){
            final SbcHDLogsFileManager manager = new SbcHDLogsFileManager();
            // Names are matched ignoring case; when no device matches, false is returned before
            // any counter changes.
            final BSbcOfflineDevice device = manager.getDevice(container, deviceName);
            if(device == null){
                return result;
            }

            // The device counts restart at 0, so after this call they equal this selection's entry
            // count. The service total adds to its previous value instead.
            device.setNumberOfSelectedHDLogs(0);
            device.setNumberOfCompletedHDLogs(0);
            device.setHdLogsSelected(true);

            // An empty selection still yields one entry, because "".split(",") returns [""]. Malformed
            // entries are counted here too.
            String[] hdlogs = selectedLogs.split(",");

            // If resolving throws, the exception leaves this method after the device counts were
            // reset and the selection flag was set, but before any count is added.
            BIFile file = (BIFile) device.getHDLogListFile().resolve(service).get();

            device.setNumberOfSelectedHDLogs(device.getNumberOfSelectedHDLogs() + hdlogs.length);

            service.getHdLogs().setSelectedHDLogsCount(service.getHdLogs().getSelectedHDLogsCount()+hdlogs.length);

            if(file != null){
                // Entries that name no HDLog element change nothing in the file.
                manager.updateConfigurationsForHDLog(file,hdlogs);
            } else {
                OfflineEngineeringUtil.log.log(Level.SEVERE,"Unable to get point file for the device Name: " + deviceName);
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns the first child device whose name matches ignoring case, or null when none does.
     */
    private BSbcOfflineDevice getDevice(BSbcSystemStorageContainer container, final String deviceName) {

        final BSbcOfflineDevice[] devices = container.getChildren(BSbcOfflineDevice.class);
        for(final BSbcOfflineDevice device : devices){
            if(device.getDeviceName().equalsIgnoreCase(deviceName)){
                return device;
            }
        }
        return null;
    }

    /**
     * Reads and parses the file before opening its output stream, so the parse sees the old
     * content. Serialization back through that stream happens in the finally block, followed by
     * closing the stream.
     */
    private void updateConfigurationsForHDLog(BIFile hdLogListFile, String[] hdlogs) throws OfflineEngineeringException {
        Document document=null;
        OutputStream outputStream = null;
        try {
            final DocumentBuilderFactory documentBuilderFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
            final DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();

            document = builder.parse(hdLogListFile.getInputStream());
            final XPath xPath = XPathFactory.newInstance().newXPath();
            outputStream = hdLogListFile.getOutputStream();

            updateSelectedHDLOGInformation(hdlogs, xPath, document);

        } catch (IOException ioe){
            OfflineEngineeringUtil.log.log(Level.SEVERE,"Unable to read points xml file to update the selected points: "+hdLogListFile.getFileName(),ioe);
        } catch (ParserConfigurationException pce){
            OfflineEngineeringUtil.log.log(Level.SEVERE,"Unexpected parse exception while reading points xml "+hdLogListFile.getFileName(),pce);
        } catch (SAXException se){
            OfflineEngineeringUtil.log.log(Level.SEVERE,"Unexpected sax exception while reading points xml "+hdLogListFile.getFileName(),se);
        }
        finally {
            try {
                // Uses the same secure-processing transformer as writeHDLogsToFile, but without
                // indentation.
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING,true);
                final Transformer transformer = transformerFactory.newTransformer();
                final DOMSource source = new DOMSource(document);
                final StreamResult result = new StreamResult(outputStream);
                transformer.transform(source, result);
            } catch (TransformerConfigurationException tce) {
                OfflineEngineeringUtil.log.log(Level.SEVERE,"Unexpected exception while updating points xml "+hdLogListFile.getFileName(),tce);
            } catch (TransformerException te) {
                OfflineEngineeringUtil.log.log(Level.SEVERE,"Unexpected sax exception while updating points xml "+hdLogListFile.getFileName(),te);
            }

            try {
                if(outputStream != null){
                    outputStream.close();
                }
            } catch (IOException e){
                OfflineEngineeringUtil.log.log(Level.SEVERE,"Unable to close the output stream. ", e);
            }
        }
    }

    /**
     * Each entry is processed on its own: a bad entry is logged and the loop goes on to the next.
     * For example, "Boiler:1" sets overwrite="1" and selected="1" on every HDLog named Boiler,
     * while "Boiler" alone fails on parts[1] and "Boiler:x" fails in parseInt.
     */
    private void updateSelectedHDLOGInformation(String[] hdlogs, XPath xPath, Document document) {
        for (final String hdlog : hdlogs) {
            // Each entry has the form "logName:overwrite"
            String[] parts = hdlog.split(":");
            try {
                final String logName = parts[0];
                // Fields after the second ':' are ignored, so "Boiler:1:9" reads overwrite as 1.
                final int hdLogOverwrite = Integer.parseInt(parts[1]);
                String expression = getHDLogExpression(logName);
                XPathExpression expr = xPath.compile(expression);
                final NodeList hdLogNodes = (NodeList) expr.evaluate(document, XPathConstants.NODESET);
                // Every matching node is updated, so duplicate log names in the file are all
                // marked. Both attributes are expected to exist, because getSbcHDLog writes them
                // on every HDLog element.
                for (int i = 0; i < hdLogNodes.getLength(); i++) {
                    ((Attr)hdLogNodes.item(i).getAttributes().getNamedItem("overwrite")).setValue(String.valueOf(hdLogOverwrite));
                    ((Attr)hdLogNodes.item(i).getAttributes().getNamedItem("selected")).setValue("1");
                }
            } catch (IndexOutOfBoundsException sioe){
                OfflineEngineeringUtil.log.log(Level.SEVERE,"SIOBE: Received unexpected input: "+hdlog,sioe);
            } catch (NumberFormatException nfe){
                OfflineEngineeringUtil.log.log(Level.SEVERE,"NPE: Received unexpected input: "+hdlog,nfe);
            } catch(final XPathExpressionException xee){
                OfflineEngineeringUtil.log.log(Level.SEVERE,"Xpath expression exception ",xee);
            }
        }
    }

    private String getHDLogExpression(String logName) {
        return "/Device/HDLog[" + "@" + "logname" + "=" + toXPathLiteral(logName) + "]";
    }

    // Quotes a value as an XPath string literal, using concat() when it contains both quote kinds
    private static String toXPathLiteral(String value) {
        // For example, It's "x" contains both quote kinds and becomes concat('It',"'",'s "x"'),
        // with each apostrophe emitted as a double-quoted piece between single-quoted pieces.
        if (!value.contains("'")) {
            return "'" + value + "'";
        }
        if (!value.contains("\"")) {
            return "\"" + value + "\"";
        }
        return "concat('" + value.replace("'", "',\"'\",'") + "')";
    }

    /**
     * Acts only on devices whose selection flag is set, and clears those flags, so a second call
     * with no configure in between resets nothing. The type value is passed through unchanged to
     * SbcCommonFileManager.resetConfigurations.
     */
    public static void resetSelectedHDLogs(BSbcOfflineEngineeringService service, final int type) {

        BSbcSystemStorageContainer container = bogFileManager.loadSystemStorageContainer(service);

        if(container != null) {

            SbcHDLogsFileManager manager = new SbcHDLogsFileManager();
            final List<BSbcOfflineDevice> devices = manager.getAllSelectedDevicesForHDLog(container);
            for (final BSbcOfflineDevice device : devices) {
                try {
                    // A failed resolve is logged, and the remaining devices are still reset.
                    final BIFile file = (BIFile) device.getDeviceFile().resolve(service).get();
                    SbcCommonFileManager.resetConfigurations(file, type);
                } catch (UnresolvedException ure) {
                    OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to get the data points file for the device: " + device.getDeviceName(), ure);
                }
            }
        }
    }

    /**
     * Collects the flagged devices and clears each flag as it goes, so this call consumes the
     * flags.
     */
    private List<BSbcOfflineDevice> getAllSelectedDevicesForHDLog(BSbcSystemStorageContainer container){
        final List<BSbcOfflineDevice> devices = new ArrayList<>();

        final BSbcOfflineDevice[] offlineDevices = container.getChildren(BSbcOfflineDevice.class);
        for(final BSbcOfflineDevice device : offlineDevices){
            if(device.getHdLogsSelected()) {
                devices.add(device);
                device.setHdLogsSelected(false);
            }
        }
        return devices;
    }
}
