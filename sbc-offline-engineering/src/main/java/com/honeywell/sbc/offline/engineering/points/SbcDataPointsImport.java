/*
 * Builds an SBC network from prepared per-device point XML files. create loads the storage
 * container, picks the selected devices with their point files and adds a network; then, for each
 * device, it parses the file, creates the device and builds one component per Point element under
 * the device's point extension. The dataType attribute routes each point to a data-block builder
 * or a control point builder, and a dotted point name becomes nested point folders. The overwrite
 * attribute decides whether an existing component is replaced or only partly updated. Progress
 * counters and the cancel flag are shared through the service; each handled Point gets status 1,
 * the document is written back, and finally devices are enabled and polling is switched on for
 * every collected device ord.
 */
package com.honeywell.sbc.offline.engineering.points;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.enums.BSbcBinaryTypeEnum;
import com.honeywell.sbc.enums.BSbcCounterTypeEnum;
import com.honeywell.sbc.enums.BSbcMediaTypeEnum;
import com.honeywell.sbc.enums.BSbcRegisterFloatTypeEnum;
import com.honeywell.sbc.enums.BSbcRegisterTypeEnum;
import com.honeywell.sbc.enums.BSbcStringTypeEnum;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringBogFileManager;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringConstants;
import com.honeywell.sbc.offline.engineering.enhancements.EnhancementsHelper;
import com.honeywell.sbc.offline.engineering.exceptions.DataPointsImportException;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.points.util.BSbcOfflineDevice;
import com.honeywell.sbc.offline.engineering.points.util.BSbcSystemStorageContainer;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;
import com.honeywell.sbc.point.BSbcDb;
import com.honeywell.sbc.point.BSbcDbRam;
import com.honeywell.sbc.point.BSbcPointDeviceExt;
import com.honeywell.sbc.point.BSbcPointFolder;
import com.honeywell.sbc.point.BSbcProxyExt;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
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
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds no per-import state besides the service and the file manager, so one instance can run
 * create again; the lists and documents of a run all live in local variables passed down the call
 * chain.
 */
public class SbcDataPointsImport
{

    /**
     * Source of the selected data points container, the cancel request flag and the cancelled
     * state; also the base against which device ords are resolved in updatePolling.
     */
    private BSbcOfflineEngineeringService service = null;
    /**
     * Pause in milliseconds used both after every 250 points inside a file and once after each
     * device file.
     */
    private static final int THREAD_SLEEP_TIME = 1500;
    /**
     * Number of points created in a row before waitIfRequired pauses; waitForUIToUpdate also
     * compares against it.
     */
    private static final int DATA_POINTS_THRESHOLD_COUNT = 250;
    /**
     * Absolute XPath selecting the Point elements that are direct children of a root element named
     * Device; Point elements nested any deeper are not matched.
     */
    private static final String ALL_POINT_EXPRESSION = "/Device/Point";

    /**
     * The service is stored as given and is dereferenced on almost every path, so it must not be
     * null.
     */
    public SbcDataPointsImport(BSbcOfflineEngineeringService service)
    {
        this.service = service;
    }

    /**
     * Runs the whole import; the finally block below always enables the added devices and their
     * polling, even after a failure or a cancel, for every ord gathered up to that point.
     */
    public void create() throws OfflineEngineeringException
    {

        // Filled while devices are created further down the call chain and read only in the
        // finally block, so devices created before an exception still get polling enabled.
        List<BOrd> deviceOrds = new ArrayList<BOrd>();

        try
        {
            // A null container skips the import but still falls through to the finally block.
            BSbcSystemStorageContainer container = bogFileManager.loadSystemStorageContainer(service);

            if (container != null)
            {
                // get the valid list of sbc devices and the corresponding selected point forms
                Map<String, BIFile> deviceFileMap = OfflineEngineeringUtil.getAllSelectedDevices(service, container, 1);

                // An empty map means nothing is selected: no network is added, yet the finally
                // steps still run.
                if (deviceFileMap.size() > 0)
                {
                    // update the total points count for the device from the container
                    OfflineEngineeringUtil.updateTotalSelectedDataPoints(deviceFileMap, service.getDataPoints(), container);

                    // Create the SBC network
                    BSbcNetwork network = OfflineEngineeringUtil.addSbcNetwork();

                    // Using the selected points form position device along with create the SBC devices which have selected data points
                    // position them on the newly created SBC network
                    importDataPoints(network, container, deviceFileMap, deviceOrds);
                }
            }
        }
        finally
        {
            // enable the added sbc devices with configuration tool
            OfflineEngineeringUtil.enableAllAddedSbcDevices(service);

            // enable the poll scheduler for all the added sbc devices, which are failed to enable
            // the poll scheduler so far.
            updatePolling(deviceOrds);
        }
    }

    /**
     * importing all the devices present in the prepared points files.
     * 
     * @param network
     * @param container
     * @param deviceFileMap
     */
    private void importDataPoints(BSbcNetwork network, BSbcSystemStorageContainer container, Map<String, BIFile> deviceFileMap, List<BOrd> deviceOrds)
    {
        // Devices are handled one after another in the map's iteration order; each device's file
        // is parsed and written back before the next one starts.
        final Set<Map.Entry<String, BIFile>> pointEntries = deviceFileMap.entrySet();
        for (Map.Entry<String, BIFile> entry : pointEntries)
        {
            try
            {
                // Cancellation is checked once per device here and once per point inside the XML
                // import; a cancel raised during a file stops that file at its next point, and
                // this check then ends the loop.
                if (service.getDataPointsImportCancelRequested() == false)
                {
                    getAllSelectedPoints(network, container, entry.getKey(), entry.getValue(), deviceOrds);
                }
                else
                {
                    // Marks the run as cancelled and clears the request, so a later import does
                    // not start out cancelled.
                    service.setIsImportCancelled(true);
                    service.setDataPointsImportCancelRequested(false);

                    // to load browse data points here
                    service.getDataPoints().setDataPointsImportState(false);
                    // Devices left after the cancel are neither created nor imported, and their
                    // files are not rewritten.
                    break;
                }
            }
            catch (DataPointsImportException dpie)
            {
                // A failing device is only logged, so the remaining devices are still imported.
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Failed to points for the device:\t" + entry.getKey(), dpie);
            }
        }
    }

    /**
     * enable the poll scheduler for all the sbc devices in the given list.
     * 
     * @param ords list of devices
     */
    private void updatePolling(List<BOrd> ords)
    {
        // Each ord is handled on its own, so one device that cannot be resolved or updated does
        // not stop polling from being enabled on the others.
        for (BOrd ord : ords)
        {
            try
            {
                // Resolves the ord against the service; the cast assumes every collected ord
                // points to a BSbcDevice, and a ClassCastException falls into the generic catch
                // below.
                BSbcDevice device = (BSbcDevice) ord.resolve(service).get();
                device.getPollScheduler().setPollEnabled(true);
            }
            catch (UnresolvedException ure)
            {
                // The exception itself is not passed to the logger, so only the ord text appears
                // in the log.
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to find the given device: " + ord.encodeToString());
            }
            catch (Exception e)
            {
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected error while enabling poll scheduler: " + ord.encodeToString());
            }
        }
    }

    /**
     * Creating the SBC device from the device name and imports the data points from the given xml.
     * 
     * @param network network on which device should be added.
     * @param storageContainer
     * @param deviceName Device which points to be imported.
     * @param pointFile
     * @throws DataPointsImportException Will be thrown if something went wrong in importing data points.
     */
    private void getAllSelectedPoints(BSbcNetwork network, BSbcSystemStorageContainer storageContainer, String deviceName, BIFile pointFile, List<BOrd> deviceOrds) throws DataPointsImportException
    {

        // Stays null if parsing fails; the finally block still passes it on to be written.
        Document document = null;
        BSbcDevice device = null;
        BSbcOfflineDevice offlineDevice = null;
        // Requested only after the file has been fully parsed into document, so reading is
        // complete before any writing to the same file starts.
        OutputStream outputStream = null;
        // Never changed in this method, so the value passed to waitForUIToUpdate is 0; 0 is below
        // the threshold, so that call sleeps THREAD_SLEEP_TIME each time.
        int count = 0;

        // The three catch blocks only log and return; the finally block still runs for them and
        // for any other exception, which then propagates after the file is written.
        try
        {
            // reading the points Xml form BIFile and parse the content of the xml
            DocumentBuilderFactory documentBuilderFactory = OfflineEngineeringUtil.createSafeDocumentBuilderFactory();
            // The factory is built by a utility, so its parser settings are defined there, not
            // here.
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            document = builder.parse(pointFile.getInputStream());
            XPath xPath = XPathFactory.newInstance().newXPath();

            // getting the output stream of the point file to update the status
            outputStream = pointFile.getOutputStream();

            // Looks up the stored device entry by name; if none is found, no device or points are
            // created, but the unchanged document is still written back.
            offlineDevice = OfflineEngineeringUtil.getSbcOfflineDevice(storageContainer, deviceName);

            // The completed count is reset before any point is created, so the per-device progress
            // restarts at 0 on every import.
            if (offlineDevice != null)
            {
                // reset device specific property
                offlineDevice.setNumberOfCompletedDataPoints(0);

                // deviceOrds is passed on; updatePolling later works on whatever ords it then holds.
                device = OfflineEngineeringUtil.createSbcDevice(deviceName, network, offlineDevice, deviceOrds);

                // A null device means creation did not produce one; its points are then skipped
                // without an error.
                if (device != null)
                {
                    BSbcPointDeviceExt pointExt = device.getPoints();

                    // importing data points from the point xml file
                    importDataPoints(xPath, document, offlineDevice, pointExt);
                }
            }
        }

        // Catching the exception that may occurred while parsing the points xml file
        catch (SAXException se)
        {
            // Malformed XML leaves document null before the output stream is opened, so both
            // values passed on in the finally block are null.
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Invalid file format: " + pointFile.getFilePath().toString(), se);
            return;
        }
        // Catching the exception that may occurred while reading the points xml file
        catch (IOException ioe)
        {
            // Covers failure to read the input stream and failure to open the output stream.
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to read give points xml file : " + pointFile.getFilePath().toString(), ioe);
            return;
        }
        // Catching the exception that may occurred while parsing the points xml file
        catch (ParserConfigurationException pce)
        {
            // Raised when the factory cannot create a builder; no file stream has been opened at
            // that point.
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to parse given points xml: " + pointFile.getFilePath().toString(), pce);
            return;
        }

        finally
        {
            // Pauses before the file is rewritten; the sleep always happens here because count is
            // 0, and with it the device-level pause.
            waitForUIToUpdate(count);

            // updating the data points status in the points xml
            updateDataPointsFileWithStatus(document, outputStream);
        }
    }

    /**
     * method to check for the number of data points covered till now and if necessary pause the thread to enable the UI
     * to refresh the data and load new data
     * 
     * @param pointCounter
     */
    private int waitIfRequired(int pointCounter)
    {
        // Takes the counter and returns its new value, so the caller must keep the result: for
        // example, 249 in gives a sleep and 0 back, 10 in gives 11 back.
        int counter = pointCounter;
        try
        {
            // Pre-increment counts the point just created, so the pause happens on the 250th
            // point, the 500th, and so on.
            if (++counter >= DATA_POINTS_THRESHOLD_COUNT)
            {
                Thread.sleep(THREAD_SLEEP_TIME);
                counter = 0;
            }
        }
        catch (Exception e)
        {
            // An interrupt during the sleep is caught here, logged and not re-raised; the counter
            // is not reset on that path, so the next call goes past the threshold and sleeps
            // again.
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected exception during thread sleep to send the data to client.", e);
        }
        return counter;
    }

    /**
     * method to retrieve all the data points from a point xml file and create them in the given device under proxyExt.
     * 
     * @param xPath
     * @param document
     * @param offlineDevice
     * @param pointExt
     */
    private void importDataPoints(XPath xPath, Document document, BSbcOfflineDevice offlineDevice, BSbcPointDeviceExt pointExt)
    {
        // Declared outside the loop so the per-point catch can name the point in its log line.
        String pointName = null;
        // Shared progress holder; its completed count grows across all devices of the run, not per
        // file.
        BSbcDataPointsContainer container = service.getDataPoints();
        // Only an invalid XPath expression ends the whole method; errors in a single point are
        // caught inside the loop and the next point is tried.
        try
        {
            // getting all the devices from the container
            final NodeList nodeList = (NodeList) xPath.compile(ALL_POINT_EXPRESSION).evaluate(document, XPathConstants.NODESET);
            // Used only for the timing log line after the loop.
            final long startTime = System.currentTimeMillis();
            // Local to this file, so every device file starts a fresh run of 250 points before its
            // first pause.
            int pointCounter = 0;
            // Points are processed in document order; the returned node list holds every matched
            // node, so nodes added during the loop are not picked up.
            for (int i = 0; i < nodeList.getLength(); ++i)
            {
                try
                {
                    // if cancellation of dp import requested then break
                    if (service.getDataPointsImportCancelRequested() == true)
                    {
                        // The request flag is left set so the per-device loop in the caller can
                        // see it, record the cancel and clear it.
                        break;
                    }

                    // getNamedItem returns null for a missing attribute, so a Point without any
                    // one of these attributes throws a NullPointerException; the catch logs it,
                    // and that point gets no status and is not counted.
                    pointName = ((Attr) nodeList.item(i).getAttributes().getNamedItem("pointName")).getValue();
                    // Parsing is left to the utility; its result is stored as text in the proxy
                    // extension or block details.
                    int memoryAddress = OfflineEngineeringUtil.parseNumber(((Attr) nodeList.item(i).getAttributes().getNamedItem("memoryAddress")).getValue());
                    String dataType = ((Attr) nodeList.item(i).getAttributes().getNamedItem("dataType")).getValue();
                    // Passed on as the conversion ordinal; -1 selects the type's default
                    // conversion in the getters below.
                    int conversionType = OfflineEngineeringUtil.parseNumber(((Attr) nodeList.item(i).getAttributes().getNamedItem("dataConversion")).getValue());
                    String comments = ((Attr) nodeList.item(i).getAttributes().getNamedItem("comments")).getValue();
                    // The overwrite value is compared with 1 everywhere below; any other value
                    // keeps existing names and comments.
                    int overwrite = OfflineEngineeringUtil.parseOverwrite(((Attr) nodeList.item(i).getAttributes().getNamedItem("overwrite")).getValue());

                    // Returns normally even when the point was only logged as an incompatible type
                    // or not created for an unknown data type, so such points are still given
                    // status 1 and counted below.
                    createPoint(pointExt, dataType, pointName, memoryAddress, comments, overwrite, conversionType);

                    // Updating a status after creation of a point
                    ((Attr) nodeList.item(i).getAttributes().getNamedItem("status")).setValue("1");

                    // this number will be used in browse for tracking the import status
                    container.setCompletedDataPointsCount(container.getCompletedDataPointsCount() + 1);

                    // Per-device progress, reset to 0 in getAllSelectedPoints before this loop.
                    offlineDevice.setNumberOfCompletedDataPoints(offlineDevice.getNumberOfCompletedDataPoints() + 1);
                    // Only points that reached this line advance the pause counter; failing points
                    // do not.
                    pointCounter = waitIfRequired(pointCounter);
                }
                catch (Exception e)
                {
                    // One bad point is logged and skipped; status, counters and pause counter are
                    // left as they were for it.
                    OfflineEngineeringUtil.log.log(Level.SEVERE, "Unexpected error while importing data point: " + pointName, e);
                }
            }

            // The logged time is in whole seconds by integer division: 2999 ms shows as 2 seconds.
            // It includes the pauses and counts every matched node, processed or not.
            final long endTime = System.currentTimeMillis();

            OfflineEngineeringUtil.log.log(Level.INFO, "Total time taken to import (" + nodeList.getLength() + ") data points is:\t" + ((endTime - startTime) / 1000) + " seconds.");
        }
        catch (XPathExpressionException xeee)
        {
            // ALL_POINT_EXPRESSION is a constant, so this branch runs only if the XPath
            // implementation rejects it.
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Invalid xpath expression: " + ALL_POINT_EXPRESSION, xeee);
        }
    }

    /**
     * method to update the original point xml file with status 1 for all imported data points.
     * 
     * @param document
     * @param outputStream
     */
    private void updateDataPointsFileWithStatus(Document document, OutputStream outputStream)
    {
        try
        {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(outputStream);
            transformer.transform(source, result);
        }
        catch (TransformerConfigurationException tce)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to update the status of data points after import.", tce);
        }
        catch (TransformerException te)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to update the status of data points after import.", te);
        }
        finally
        {
            try
            {
                if (outputStream != null)
                    outputStream.close();
            }
            catch (IOException e)
            {
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to close the output stream of data points xml file after updating the status.", e);
            }
        }
    }

    /**
     * update UI hierarchy with imported values at device level.
     * 
     * @param count
     */
    private void waitForUIToUpdate(int count)
    {
        try
        {
            if (count < DATA_POINTS_THRESHOLD_COUNT)
            {
                Thread.sleep(THREAD_SLEEP_TIME);
            }
        }
        catch (InterruptedException e)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Import points process interrupted", e);

            // Restore the interrupted status
            Thread.currentThread().interrupt();

        }
    }

    /**
     * Creates the data point after determining the data type.
     * 
     * @param pointExt
     * @param dataType
     * @param pointName
     * @param memoryAddress
     * @param comments
     * @param overwrite
     */
    private void createPoint(BSbcPointDeviceExt pointExt, String dataType, String pointName, int memoryAddress, String comments, int overwrite, int conversionType)
    {
        // The match is case-insensitive here, while the switch in createSbcPoint compares exactly;
        // DB and DB RAM blocks also bypass the enhancement lookup.
        if (dataType.equalsIgnoreCase("DB"))
        {
            createSbcDB(pointExt, pointName, memoryAddress, comments, overwrite);
        }
        else if (dataType.equalsIgnoreCase("DB RAM"))
        {
            createSbcDBRAM(pointExt, pointName, memoryAddress, comments, overwrite);
        }
        else
        {
            // Every other data type, including unknown ones, goes through the enhancement-aware
            // path.
            createSbcPointConsiderEnhancements(pointExt, dataType, pointName, memoryAddress, comments, overwrite, conversionType);
        }
    }

    /**
     * Maps the file's point name to a final name through EnhancementsHelper, handles a point still
     * stored under the file's name, then creates or updates the point and applies enhancements to
     * new or overwritten points.
     */
    private void createSbcPointConsiderEnhancements(BSbcPointDeviceExt pointExt, String dataType, String pointName, int memoryAddress, String comments, int overwrite, int conversionType)
    {
        // Keeps the point name as read from the file, because pointName is replaced on the next
        // lines.
        String displayName = pointName;
        // Both helper calls use the device's unescaped display name, so they work with the
        // readable name rather than the slot-escaped one.
        int rowIndex = EnhancementsHelper.getRowIndex(SlotPath.unescape(pointExt.getDevice().getDisplayName(null)), pointName);
        pointName = EnhancementsHelper.getPointNameInEn(rowIndex, SlotPath.unescape(pointExt.getDevice().getDisplayName(null)), pointName);

        boolean skip = false;
        // Only when the helper returns a different name can a point already exist under the old
        // name, and it must then be handled first.
        if (!displayName.equals(pointName))
        {
            // findControlPoint returns any component at that path, so the next line keeps it only
            // if it is a control point; other components there are left alone.
            BComponent bComponent = findControlPoint(pointExt, displayName);
            BControlPoint existingCtrlPoint = bComponent instanceof BControlPoint ? (BControlPoint) bComponent : null;
            if (existingCtrlPoint != null)
            {
                // With overwrite 1 the old point is removed so it is rebuilt under the new name;
                // otherwise nothing is created, leaving the old point as it is.
                if (overwrite == 1)
                    deleteExistingPoint(existingCtrlPoint);
                else
                    skip = true;
            }
        }
        if (!skip)
        {
            // Must be checked before createSbcPoint, which adds the point and would make it look
            // existing afterwards.
            boolean isNewPoint = findControlPoint(pointExt, pointName) == null ? true : false;

            // The overwrite value is passed through as the last argument and the conversion type
            // as the ordinal.
            BControlPoint ctrlPoint = createSbcPoint(pointExt, pointName, dataType, memoryAddress, comments, conversionType, overwrite);
            // Enhancements are skipped for an existing point when overwrite is not 1, and whenever
            // createSbcPoint returned null.
            if (ctrlPoint != null && (isNewPoint || overwrite == 1))
                EnhancementsHelper.doEnhancements(ctrlPoint, rowIndex, SlotPath.unescape(pointExt.getDevice().getDisplayName(null)), displayName);
        }
    }

    /**
     * @param existingCtrlPoint
     */
    private void deleteExistingPoint(BControlPoint existingCtrlPoint)
    {
        // Removal goes through the parent's property for this child, so it only works for points
        // whose parent is a component.
        BComplex parent = existingCtrlPoint.getParent();
        if (parent != null && parent instanceof BComponent)
        {
            ((BComponent) parent).remove(existingCtrlPoint.getPropertyInParent());
        }
    }

    /**
     * Creates point object according to provided datatype
     * 
     * @param pointExt
     * @param pointName
     * @param dataType
     * @param memoryAddress
     * @param comments
     * @param ordinal
     */
    private BControlPoint createSbcPoint(BSbcPointDeviceExt pointExt, String pointName, String dataType, int memoryAddress, String comments, int ordinal, int isOverwrite)
    {
        // Returned as null when an incompatible component already sits at the path, or when the
        // default branch finds no media type or icon for the data type.
        BControlPoint ctrlPoint = null;
        boolean isNewPoint = false;

        // Looked up before choosing a type, so an existing point keeps its class even if the data
        // type now asks for a different one; only its memory address, and its comments with
        // overwrite 1, are updated.
        BComponent bControlPoint = findControlPoint(pointExt, pointName);

        // Anything found that is not a control point, such as a folder or data block, is not
        // touched.
        if (isNullOrPoint(bControlPoint))
        {
            // Null for a new point; otherwise the existing point is handed to the builder to
            // update in place.
            ctrlPoint = (BControlPoint) bControlPoint;
            if (ctrlPoint == null)
            {
                isNewPoint = true;
            }

            // Case-sensitive match on the file's dataType text; for example "r" is not "R" and
            // falls into the default branch.
            switch (dataType)
            {
                case "R":
                    // The conversion file value becomes the enum from the register getter; -1 or
                    // an ordinal the enum rejects gives signedInt.
                    BFrozenEnum typeEnum = getRegisterConversionType(ordinal);
                    ctrlPoint = createNumericWritable(comments, memoryAddress, typeEnum, BSbcMediaTypeEnum.register, SbcOfflineEngineeringConstants.REGISTER_ICON, ctrlPoint, isOverwrite);
                    break;
                case "R FLOAT":
                    typeEnum = getRegisterFloatConversionType(ordinal);
                    ctrlPoint = createNumericWritable(comments, memoryAddress, typeEnum, BSbcMediaTypeEnum.registerFloat, SbcOfflineEngineeringConstants.REGISTER_FLOAT_ICON, ctrlPoint, isOverwrite);
                    break;
                // Timer and counter both use the counter conversion enum and differ only in media
                // type and icon.
                case "T":
                    typeEnum = getCounterConversionType(ordinal);
                    ctrlPoint = createNumericWritable(comments, memoryAddress, typeEnum, BSbcMediaTypeEnum.timer, SbcOfflineEngineeringConstants.TIMER_ICON, ctrlPoint, isOverwrite);
                    break;
                case "C":
                    typeEnum = getCounterConversionType(ordinal);
                    ctrlPoint = createNumericWritable(comments, memoryAddress, typeEnum, BSbcMediaTypeEnum.counter, SbcOfflineEngineeringConstants.COUNTER_ICON, ctrlPoint, isOverwrite);
                    break;
                // The only data type built as a read-only BBooleanPoint; every other boolean type
                // uses the writable default branch.
                case "I":
                    typeEnum = getBooleanConversionType(ordinal);
                    ctrlPoint = createBooleanPoint(comments, memoryAddress, typeEnum, BSbcMediaTypeEnum.input, SbcOfflineEngineeringConstants.INPUT_ICON, ctrlPoint, isOverwrite);
                    break;
                // Built as a BStringPoint, while TEXT RAM below gets a BStringWritable.
                case "TEXT":
                    typeEnum = getStringConversionType(ordinal);
                    ctrlPoint = createStringPoint(comments, memoryAddress, typeEnum, BSbcMediaTypeEnum.text, SbcOfflineEngineeringConstants.TEXT_ICON, ctrlPoint, isOverwrite);
                    break;
                case "TEXT RAM":
                    typeEnum = getStringConversionType(ordinal);
                    ctrlPoint = createStringWritable(comments, memoryAddress, typeEnum, BSbcMediaTypeEnum.textRam, SbcOfflineEngineeringConstants.TEXT_RAM_ICON, ctrlPoint, isOverwrite);
                    break;
                // The default branch covers every other dataType string; createBooleanWritable
                // looks it up in the constant maps and returns null when either map has no entry.
                default:
                    typeEnum = getBooleanConversionType(ordinal);
                    ctrlPoint = createBooleanWritable(comments, memoryAddress, typeEnum, dataType, ctrlPoint, isOverwrite);
                    break;
            }

            // Only a newly built point is placed in the tree; an existing one was already updated
            // in place, so nothing is added for it.
            if (ctrlPoint != null && isNewPoint)
            {
                createPointStructure(pointExt, pointName, ctrlPoint, isOverwrite);
                isNewPoint = false;
            }
        }
        else
        {
            // Nothing is created or changed, and null is returned, so the caller skips
            // enhancements.
            logIncompatibleTypeWarning(bControlPoint);
            return ctrlPoint;
        }
        return ctrlPoint;
    }

    /**
     * Returns comppoent with given pointName not control point itself. User has to get control point from component.
     * 
     * @param pointDeviceExt
     * @param pointName
     * @return
     */
    private BComponent findControlPoint(BSbcPointDeviceExt pointDeviceExt, String pointName)
    {
        // A dot separates folder names from the point name: for example "Hall.Lights.On" gives
        // folders Hall and Lights and the point On.
        final String[] symbolTokens = pointName.split("\\.");
        BComponent output = null;

        // Walks down one folder level per token, starting at the point extension.
        Object current = pointDeviceExt;
        // Stays null if the first folder is missing, which the check after the loop uses to return
        // null.
        BComponent outFolder = null;

        if (symbolTokens.length > 1)
        {
            // Declared outside the loop so its value after the loop is the index of the last
            // token.
            int pIndex = 0;
            // Stops at the last token, which names the point itself rather than a folder.
            for (pIndex = 0; pIndex < symbolTokens.length - 1; pIndex++)
            {
                // Each segment is escaped before lookup, the same way createPointStructure escapes
                // it when adding, so names with special characters match.
                outFolder = (BComponent) ((BComponent) current).get(SlotPath.escape(symbolTokens[pIndex]));
                // A missing folder ends the walk with outFolder null, so the whole result is null:
                // for "Hall.Lights.On" with no Lights folder under Hall, nothing is returned.
                if (outFolder == null)
                {
                    break;
                }
                else
                {
                    current = outFolder;
                }
            }

            // if at last we get folder then only give component otherwise return null
            if (current != null && outFolder != null)
            {
                // After a full walk pIndex equals the last index, so the last token is looked up
                // inside the deepest folder.
                output = (BComponent) ((BComponent) current).get(SlotPath.escape(symbolTokens[pIndex]));
            }
        }
        else
        {
            // A name without a dot is looked up directly under the point extension.
            output = (BComponent) pointDeviceExt.get(SlotPath.escape(pointName));
        }

        // Can be any component type at that path; callers check whether it is a control point or a
        // data block.
        return output;
    }

    /**
     * @param ordinal
     * @return
     */
    private BFrozenEnum getRegisterConversionType(int ordinal)
    {
        // signedInt is the default when the ordinal is -1 or the enum's make throws for it.
        BSbcRegisterTypeEnum signedInt = BSbcRegisterTypeEnum.signedInt;
        try
        {
            // if registerType is not proper then set the default value
            if (ordinal != -1)
            {
                // Only -1 is treated as unset; any other value is handed to the enum factory, and
                // a rejected value is caught below.
                signedInt = BSbcRegisterTypeEnum.make(ordinal);
            }
        }
        catch (Exception e)
        {
            // Logs and keeps the default, so a bad ordinal never stops the point from being
            // created.
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Got invalid ordinal for register points: so return default conversion type", e);
        }
        return signedInt;

    }

    /**
     * @param ordinal
     * @return
     */
    private BFrozenEnum getRegisterFloatConversionType(int ordinal)
    {
        // Same rules as the register getter, with mffpFloat as the default.
        BSbcRegisterFloatTypeEnum mffpFloat = BSbcRegisterFloatTypeEnum.mffpFloat;
        try
        {
            // if registerType is not proper then set the default value
            if (ordinal != -1)
            {
                mffpFloat = BSbcRegisterFloatTypeEnum.make(ordinal);
            }
        }
        catch (Exception e)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Got invalid ordinal for register float points: so return default conversion type", e);
        }
        return mffpFloat;

    }

    /**
     * @param ordinal
     * @return
     */
    private BFrozenEnum getBooleanConversionType(int ordinal)
    {
        // Same rules with Boolean as the default; used by the input type and by every data type
        // that reaches the default switch branch.
        BSbcBinaryTypeEnum binaryType = BSbcBinaryTypeEnum.Boolean;
        try
        {
            if (ordinal != -1)
            {
                binaryType = BSbcBinaryTypeEnum.make(ordinal);
            }
        }
        catch (Exception e)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Got invalid ordinal for flag/flag volatile/input/output points: so return default conversion type", e);
        }
        return binaryType;

    }

    /**
     * @param ordinal
     * @return
     */
    private BFrozenEnum getStringConversionType(int ordinal)
    {
        // Same rules with string as the default; used for TEXT and TEXT RAM.
        BSbcStringTypeEnum string = BSbcStringTypeEnum.string;
        try
        {
            // if registerType is not proper then set the default value
            if (ordinal != -1)
            {
                string = BSbcStringTypeEnum.make(ordinal);
            }
        }
        catch (Exception e)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Got invalid ordinal for text/text ram points: so return default conversion type", e);
        }
        return string;

    }

    /**
     * @param ordinal
     * @return
     */
    private BFrozenEnum getCounterConversionType(int ordinal)
    {
        // Same rules with unsignedInt as the default; used for both timer and counter.
        BSbcCounterTypeEnum unsignedInt = BSbcCounterTypeEnum.unsignedInt;
        try
        {
            if (ordinal != -1)
            {
                // Only an ordinal other than -1 reaches the factory.
                unsignedInt = BSbcCounterTypeEnum.make(ordinal);
            }
        }
        catch (Exception e)
        {
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Got invalid ordinal for counter/timer points: so return default conversion type", e);
        }
        return unsignedInt;

    }

    /**
     * @param pointExt
     * @param pointName
     * @param ctrlPoint
     */
    private void createPointStructure(BSbcPointDeviceExt pointExt, String pointName, BComponent ctrlPoint, int isOverwrite)
    {
        // Walks from the point extension through the dotted folder path, creating missing folders,
        // then places the component under the last segment.
        Object current = pointExt;
        String[] pointFragments = pointName.split("\\.");

        // The check compares the segment count with 1, so a name without a dot goes straight under
        // the point extension.
        if (pointFragments.length > 1)
        {
            for (int pIndex = 0; pIndex < pointFragments.length - 1; pIndex++)
            {

                // Missing intermediate levels are created as BSbcPointFolder, so for
                // "Hall.Lights.On" both Hall and Lights are made if absent.
                if (((BComponent) current).get(SlotPath.escape(pointFragments[pIndex])) == null)
                {
                    ((BComponent) current).add(SlotPath.escape(pointFragments[pIndex]), new BSbcPointFolder());
                }

                // Re-read after a possible add, so current always refers to the folder stored in
                // the tree.
                current = ((BComponent) current).get(SlotPath.escape(pointFragments[pIndex]));
            }

            // Takes the text after the last dot: "Hall.Lights.On" gives "On".
            String actualPointName = pointName.substring(pointName.lastIndexOf('.') + 1);

            // A free slot gets the component through add; an occupied slot is replaced only when
            // overwrite is 1, otherwise the new component is dropped.
            if (((BComponent) current).get(SlotPath.escape(actualPointName)) == null)
            {
                ((BComponent) current).add(SlotPath.escape(actualPointName), ctrlPoint);
            }
            else if (isOverwrite == 1)
            {
                ((BComponent) current).set(SlotPath.escape(actualPointName), ctrlPoint);
            }
        }
        else
        {
            // Same add-or-replace rule as above, applied directly under the point extension.
            if (((BComponent) current).get(SlotPath.escape(pointName)) == null)
            {
                ((BComponent) current).add(SlotPath.escape(pointName), ctrlPoint);
            }
            else if (isOverwrite == 1)
            {
                ((BComponent) current).set(SlotPath.escape(pointName), ctrlPoint);
            }
        }

    }

    /**
     * @param ctrlPoint
     * @param mediaType
     * @param comments
     * @param pointIcon
     */
    private void configureSbcPoint(BControlPoint ctrlPoint, BSbcMediaTypeEnum mediaType, String comments, BIcon pointIcon)
    {
        // mediaType, comments and icon are added as dynamic slots; updates of existing points
        // later rely on the comments slot being present.
        ctrlPoint.add("mediaType", mediaType);
        ctrlPoint.add("comments", BString.make(comments));

        // The icon slot is only added when an icon is given; the builders in this class pass a
        // constant icon or one taken from a non-null map entry.
        if (pointIcon != null)
        {
            ctrlPoint.add("icon", pointIcon);
            // The icon is hidden and read-only, while mediaType below is read-only but visible.
            ctrlPoint.setFlags(ctrlPoint.getSlot("icon"), Flags.HIDDEN | Flags.READONLY);
        }

        ctrlPoint.setFlags(ctrlPoint.getSlot("mediaType"), Flags.READONLY);

        // Display names are set after the slots exist, since they are attached to the slot names
        // added above.
        updateDisplayNames(ctrlPoint);
    }

    /**
     * @param comments
     * @param memoryAddress
     * @param dataFormat
     * @param mediaType
     * @param ctrlPoint
     * @param pointIcon
     * @return
     */
    private BControlPoint createNumericWritable(String comments, int memoryAddress, BFrozenEnum dataFormat, BSbcMediaTypeEnum mediaType, BIcon pointIcon, BControlPoint ctrlPoint,
            int isOverwriteRequired)
    {
        // A null point means a new BNumericWritable is built with a fresh proxy extension; a
        // non-null point is updated in place.
        if (ctrlPoint == null)
        {
            ctrlPoint = new BNumericWritable();
            // Data format and memory address are set on the proxy extension before it is attached
            // to the point.
            BSbcProxyExt proxyExt = new BSbcProxyExt();
            proxyExt.setDataFormat(dataFormat);
            proxyExt.setMemoryAddress(String.valueOf(memoryAddress));
            ctrlPoint.setProxyExt(proxyExt);
            configureSbcPoint(ctrlPoint, mediaType, comments, pointIcon);
        }
        else
        {
            // The cast expects the existing point's proxy extension to be a BSbcProxyExt, as
            // created by these builders.
            BSbcProxyExt proxyExt = (BSbcProxyExt) ctrlPoint.getProxyExt();
            proxyExt.setMemoryAddress(String.valueOf(memoryAddress));

            // The memory address is always refreshed, but comments only with overwrite 1; the data
            // format of an existing point is never changed here.
            if (isOverwriteRequired == 1)
            {
                ctrlPoint.set("comments", BString.make(comments));
            }
        }
        return ctrlPoint;

    }

    /**
     * @param comments
     * @param memoryAddress
     * @param dataFormat
     * @param dataType
     * @param ctrlPoint
     * @param isOverwriteRequired
     * @return
     */
    private BControlPoint createBooleanWritable(String comments, int memoryAddress, BFrozenEnum dataFormat, String dataType, BControlPoint ctrlPoint, int isOverwriteRequired)
    {
        // Media type and icon come from constant maps keyed by the raw dataType string.
        BSbcMediaTypeEnum mediaType = SbcOfflineEngineeringConstants.DATA_TYPE_MEDIA_TYPE_MAP.get(dataType);
        BIcon pointIcon = SbcOfflineEngineeringConstants.DATA_TYPE_ICON_MAP.get(dataType);

        // Both entries must exist; if either is missing the point is neither built nor updated,
        // and null is returned.
        if (mediaType != null && pointIcon != null)
        {
            if (ctrlPoint == null)
            {
                ctrlPoint = new BBooleanWritable();
                BSbcProxyExt proxyExt = new BSbcProxyExt();
                proxyExt.setDataFormat(dataFormat);
                proxyExt.setMemoryAddress(String.valueOf(memoryAddress));
                ctrlPoint.setProxyExt(proxyExt);
                configureSbcPoint(ctrlPoint, mediaType, comments, pointIcon);
            }
            else
            {
                BSbcProxyExt proxyExt = (BSbcProxyExt) ctrlPoint.getProxyExt();
                proxyExt.setMemoryAddress(String.valueOf(memoryAddress));

                if (isOverwriteRequired == 1)
                {
                    ctrlPoint.set("comments", BString.make(comments));
                }
            }
            return ctrlPoint;
        }
        // Reached for data types with no map entry; createSbcPoint then adds nothing and
        // enhancements are skipped.
        return null;
    }

    /**
     * @param comments
     * @param memoryAddress
     * @param dataFormat
     * @param mediaType
     * @param pointIcon
     * @param ctrlPoint
     * @param isOverwriteRequired
     * @return
     */
    private BControlPoint createStringWritable(String comments, int memoryAddress, BFrozenEnum dataFormat, BSbcMediaTypeEnum mediaType, BIcon pointIcon, BControlPoint ctrlPoint,
            int isOverwriteRequired)
    {
        // Same build-or-update rule as createNumericWritable, with a BStringWritable as the new
        // point class.
        if (ctrlPoint == null)
        {
            ctrlPoint = new BStringWritable();
            BSbcProxyExt proxyExt = new BSbcProxyExt();
            proxyExt.setDataFormat(dataFormat);
            proxyExt.setMemoryAddress(String.valueOf(memoryAddress));
            ctrlPoint.setProxyExt(proxyExt);
            configureSbcPoint(ctrlPoint, mediaType, comments, pointIcon);
        }
        else
        {
            BSbcProxyExt proxyExt = (BSbcProxyExt) ctrlPoint.getProxyExt();
            proxyExt.setMemoryAddress(String.valueOf(memoryAddress));

            if (isOverwriteRequired == 1)
            {
                ctrlPoint.set("comments", BString.make(comments));
            }
        }
        return ctrlPoint;

    }

    /**
     * @param comments
     * @param memoryAddress
     * @param dataFormat
     * @param mediaType
     * @param pointIcon
     * @param ctrlPoint
     * @param isOverwriteRequired
     * @return
     */
    private BControlPoint createStringPoint(String comments, int memoryAddress, BFrozenEnum dataFormat, BSbcMediaTypeEnum mediaType, BIcon pointIcon, BControlPoint ctrlPoint, int isOverwriteRequired)
    {
        // Same build-or-update rule, with a read-only BStringPoint as the new point class.
        if (ctrlPoint == null)
        {
            ctrlPoint = new BStringPoint();
            BSbcProxyExt proxyExt = new BSbcProxyExt();
            proxyExt.setDataFormat(dataFormat);
            proxyExt.setMemoryAddress(String.valueOf(memoryAddress));
            ctrlPoint.setProxyExt(proxyExt);
            configureSbcPoint(ctrlPoint, mediaType, comments, pointIcon);
        }
        else
        {
            BSbcProxyExt proxyExt = (BSbcProxyExt) ctrlPoint.getProxyExt();
            proxyExt.setMemoryAddress(String.valueOf(memoryAddress));

            if (isOverwriteRequired == 1)
            {
                ctrlPoint.set("comments", BString.make(comments));
            }
        }
        return ctrlPoint;

    }

    /**
     * @param comments
     * @param memoryAddress
     * @param dataFormat
     * @param mediaType
     * @param pointIcon
     * @param ctrlPoint
     * @param isOverwriteRequired
     * @return
     */
    private BControlPoint createBooleanPoint(String comments, int memoryAddress, BFrozenEnum dataFormat, BSbcMediaTypeEnum mediaType, BIcon pointIcon, BControlPoint ctrlPoint,
            int isOverwriteRequired)
    {
        // Same build-or-update rule, with a read-only BBooleanPoint as the new point class.
        if (ctrlPoint == null)
        {
            ctrlPoint = new BBooleanPoint();
            BSbcProxyExt proxyExt = new BSbcProxyExt();
            proxyExt.setDataFormat(dataFormat);
            proxyExt.setMemoryAddress(String.valueOf(memoryAddress));
            ctrlPoint.setProxyExt(proxyExt);
            configureSbcPoint(ctrlPoint, mediaType, comments, pointIcon);
        }
        else
        {
            BSbcProxyExt proxyExt = (BSbcProxyExt) ctrlPoint.getProxyExt();
            proxyExt.setMemoryAddress(String.valueOf(memoryAddress));

            if (isOverwriteRequired == 1)
            {
                ctrlPoint.set("comments", BString.make(comments));
            }
        }
        return ctrlPoint;

    }

    /**
     * @param pointExt
     * @param pointName
     * @param memoryAddress
     * @param comments
     * @param isOverwrite
     */
    private void createSbcDB(BSbcPointDeviceExt pointExt, String pointName, int memoryAddress, String comments, int isOverwrite)
    {
        // Data blocks use the same dotted path lookup and placement as control points.
        BComponent bComponent = findControlPoint(pointExt, pointName);

        // Only an empty slot or an existing BSbcDb is accepted; any other component at the path is
        // logged and left as it is.
        if (bComponent == null || bComponent instanceof BSbcDb)
        {
            // Null when nothing exists, in which case a new block is built below.
            BSbcDb sbcDB = (BSbcDb) bComponent;
            if (sbcDB == null)
            {
                sbcDB = new BSbcDb();
                // Memory address and comments are kept on the block itself, with no proxy
                // extension involved.
                sbcDB.getBlockDetails().setMemoryAddress(String.valueOf(memoryAddress));
                sbcDB.setComments(comments);
                sbcDB.add("icon", SbcOfflineEngineeringConstants.DB_ICON);
                sbcDB.setFlags((sbcDB.getSlot("icon")), Flags.READONLY);
                OfflineEngineeringUtil.setDisplayName(sbcDB, "icon", "Icon", "Icon");
                // Placed in the tree only after icon and display name are set, so the block is
                // complete when added.
                createPointStructure(pointExt, pointName, sbcDB, isOverwrite);
            }
            else
            {
                // Existing blocks always get the new memory address; their comments change only
                // with overwrite 1.
                sbcDB.getBlockDetails().setMemoryAddress(String.valueOf(memoryAddress));

                if (isOverwrite == 1)
                {
                    sbcDB.setComments(comments);
                }
            }
        }
        else
        {
            // Nothing is created or changed in this case.
            logIncompatibleTypeWarning(bComponent);
        }
    }

    /**
     * @param pointExt
     * @param pointName
     * @param memoryAddress
     * @param comments
     * @param isOverwrite
     */
    private void createSbcDBRAM(BSbcPointDeviceExt pointExt, String pointName, int memoryAddress, String comments, int isOverwrite)
    {
        // Same lookup-then-create-or-update flow as createSbcDB, with BSbcDbRam and its own icon.
        BComponent bComponent = findControlPoint(pointExt, pointName);

        // Only an empty slot or an existing BSbcDbRam is accepted.
        if (bComponent == null || bComponent instanceof BSbcDbRam)
        {
            BSbcDbRam sbcDBRam = (BSbcDbRam) bComponent;
            if (sbcDBRam == null)
            {
                sbcDBRam = new BSbcDbRam();

                sbcDBRam.getBlockDetails().setMemoryAddress(String.valueOf(memoryAddress));
                sbcDBRam.setComments(comments);
                sbcDBRam.add("icon", SbcOfflineEngineeringConstants.DB_RAM_ICON);
                sbcDBRam.setFlags((sbcDBRam.getSlot("icon")), Flags.READONLY);
                OfflineEngineeringUtil.setDisplayName(sbcDBRam, "icon", "Icon", "Icon");
                createPointStructure(pointExt, pointName, sbcDBRam, isOverwrite);
            }
            else
            {
                // The memory address is refreshed on every import, comments only with overwrite 1.
                sbcDBRam.getBlockDetails().setMemoryAddress(String.valueOf(memoryAddress));

                if (isOverwrite == 1)
                {
                    sbcDBRam.setComments(comments);
                }
            }
        }
        else
        {
            // Logged as a warning only; the caller still marks this point done.
            logIncompatibleTypeWarning(bComponent);
        }
    }

    /**
     * @param ctrlPoint
     */
    private void updateDisplayNames(BControlPoint ctrlPoint)
    {
        // The guard makes the method a no-op for null, though configureSbcPoint only passes built
        // points.
        if (ctrlPoint != null)
        {
            OfflineEngineeringUtil.setDisplayName(ctrlPoint, "mediaType", "Media Type", "Media Type");
            OfflineEngineeringUtil.setDisplayName(ctrlPoint, "comments", "Comments", "Comments");
            OfflineEngineeringUtil.setDisplayName(ctrlPoint, "icon", "Icon", "Icon");
        }

    }

    /**
     * @param component
     */
    private void logIncompatibleTypeWarning(BComponent component)
    {
        // A null component writes no log line.
        if (component != null)
        {
            OfflineEngineeringUtil.log.warning("Incompatible type detected at Control Point type level, found type is:" + component.getType().toString());
        }
    }

    /**
     * @param component
     * @return
     */
    private boolean isNullOrPoint(BComponent component)
    {
        // True for an empty path or any control point class, so an existing point of another kind
        // is still accepted and updated in place.
        return component == null || component instanceof BControlPoint;
    }

    /**
     * Used only by create to load the storage container; it is set when this object is built.
     */
    private SbcOfflineEngineeringBogFileManager bogFileManager = new SbcOfflineEngineeringBogFileManager();

}
