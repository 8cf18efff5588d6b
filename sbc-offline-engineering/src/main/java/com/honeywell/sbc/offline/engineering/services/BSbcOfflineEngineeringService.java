package com.honeywell.sbc.offline.engineering.services;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.offline.engineering.alarms.BSbcAlarmContainer;
import com.honeywell.sbc.offline.engineering.codepage.BCodePageContainer;
import com.honeywell.sbc.offline.engineering.codepage.BCodePageInformation;
import com.honeywell.sbc.offline.engineering.common.BSbcOfflineEngineeringWorker;
import com.honeywell.sbc.offline.engineering.common.ISbcImportManager;
import com.honeywell.sbc.offline.engineering.common.SbcCommonFileManager;
import com.honeywell.sbc.offline.engineering.common.SbcFactory;
import com.honeywell.sbc.offline.engineering.common.SbcOfflineEngineeringCancelManager;
import com.honeywell.sbc.offline.engineering.enhancements.BCsvFileSettings;
import com.honeywell.sbc.offline.engineering.enhancements.EnhancementsHelper;
import com.honeywell.sbc.offline.engineering.hdlogs.BSbcHDLogsContainer;
import com.honeywell.sbc.offline.engineering.points.BSbcDataPointsContainer;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.util.Objects;
import java.util.logging.Level;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

/** 
 * BSbcOfflineEngineeringService scans and imports Saia project data into the station.
 * 
 */
@NiagaraType
/*
 The input location for the Saia project file.
 */
@NiagaraProperty(
        name = "inputLocation",
        type = "BOrd",
        defaultValue = "BOrd.DEFAULT"
)

/*
 The internal worker object that runs the posted actions asynchronously.
 */
@NiagaraProperty(
        name = "sbcWorker",
        type = "BSbcOfflineEngineeringWorker",
        defaultValue = "new BSbcOfflineEngineeringWorker()",
        flags = Flags.HIDDEN
)

/*
 The container object that holds all the Data point information.
 */
@NiagaraProperty(
        name = "dataPoints",
        type = "BSbcDataPointsContainer",
        defaultValue = "BSbcDataPointsContainer.DEFAULT",
        flags = Flags.HIDDEN
)

/*
 The container object that holds all the HD Log information.
 */
@NiagaraProperty(
        name = "hdLogs",
        type = "BSbcHDLogsContainer",
        defaultValue = "BSbcHDLogsContainer.DEFAULT",
        flags = Flags.HIDDEN
)

/*
 The container object that holds all the Alarm List information.
 */
@NiagaraProperty(
        name = "alarms",
        type = "BSbcAlarmContainer",
        defaultValue = "BSbcAlarmContainer.DEFAULT",
        flags = Flags.HIDDEN
)

/*
The container object that holds all the Codepage information.
*/
@NiagaraProperty(
        name = "codePage",
        type = "BCodePageContainer",
        defaultValue = "new BCodePageContainer()",
        flags = Flags.HIDDEN
)

/*
 The internal flag object that will be used to track scan operations.
 */
@NiagaraProperty(
        name = "isScanCancelled",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 The internal flag object that will be used to track import operations.
 */
@NiagaraProperty(
        name = "isImportCancelled",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 * The internal flag object that will use to track Data point Scan cancel operation.
 */
@NiagaraProperty(
        name = "dataPointsScanCancelRequested",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 * The internal flag object that will use to track Data point import cancel operation.
 */
@NiagaraProperty(
        name = "dataPointsImportCancelRequested",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 * The internal flag object that will use to track Alarm list Scan cancel operation.
 */
@NiagaraProperty(
        name = "alarmListScanCancelRequested",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 * The internal flag object that will use to track Alarm List import cancel operation.
 */
@NiagaraProperty(
        name = "alarmListImportCancelRequested",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 * The internal flag object that will use to track HDLog scan cancel operation.
 */
@NiagaraProperty(
        name = "hdLogsScanCancelRequested",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 * The internal flag object that will use to track HDLog import cancel operation.
 */
@NiagaraProperty(
        name = "hdLogsImportCancelRequested",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 * The internal property to hold all selectedDefaultMediaTypes.
 */
@NiagaraProperty(
        name = "selectedDefaultMediaTypes",
        type = "String",
        defaultValue = "1,2",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 *  The internal property to hold the default filter text.
 */
@NiagaraProperty(
        name = "selectedDefaultFilterText",
        type = "String",
        defaultValue = "A.,S.,IO.",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 * The internal property is used to hold all selected media types.
 */
@NiagaraProperty(
        name = "selectedMediaTypes",
        type = "String",
        defaultValue = "",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 *  The internal property to hold Selected text.
 */
@NiagaraProperty(
        name = "selectedFilterText",
        type = "String",
        defaultValue = "",
        flags = Flags.HIDDEN | Flags.READONLY
)
@NiagaraProperty(
        name = "isDefaultFilter",
        type = "boolean",
        defaultValue = "true",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 * The internal property is used to hold the default selected filter tags.
 */
@NiagaraProperty(
        name = "selectedDefaultFilterTags",
        type = "String",
        defaultValue = "",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 * The internal property is used to hold all selected filter tags.
 */
@NiagaraProperty(
        name = "selectedFilterTags",
        type = "String",
        defaultValue = "",
        flags = Flags.HIDDEN | Flags.READONLY
)

/*
 *  CSV file settings property is used to hold all csv file settings.
 */
@NiagaraProperty(
        name = "csvFileSettings",
        type = "BCsvFileSettings",
        defaultValue = "new BCsvFileSettings()",
        flags = Flags.HIDDEN
)

/*
 This action executes anytime the service is invoked to scan data points from selected project files.
 */
@NiagaraAction(
        name = "scanDataPoints",
        flags = Flags.HIDDEN | Flags.ASYNC
)

/*
 This action executes anytime the service is invoked to import selected data points into station.
 */
@NiagaraAction(
        name = "importDataPoints",
        flags = Flags.HIDDEN | Flags.ASYNC
)

/*
 This action executes anytime the service is invoked to scan HDLogs from selected project files.
 */
@NiagaraAction(
        name = "scanHDLogs",
        flags = Flags.HIDDEN | Flags.ASYNC
)

/*
 This action executes anytime the service is invoked to import HDLogs into the station.
 */
@NiagaraAction(
        name = "importHDLogs",
        flags = Flags.HIDDEN | Flags.ASYNC
)

/*
 This action executes anytime the service is invoked to scan Alarm lists from selected project files.
 */
@NiagaraAction(
        name = "scanAlarms",
        flags = Flags.HIDDEN | Flags.ASYNC
)

/*
 This action executes anytime the service is invoked to import Alarm lists into the station.
 */
@NiagaraAction(
        name = "importAlarms",
        flags = Flags.HIDDEN | Flags.ASYNC
)

/**
 This action returns true if SBC devices present in station else return false
 */
@NiagaraAction(
        name = "scanExistDevices",
        returnType = "BBoolean",
        flags = Flags.HIDDEN
)

/*
 This action executes anytime the service is invoked when we update data point information of p3 device in user interface.
 */
@NiagaraAction(
        name = "updateDataPointsInformation",
        parameterType = "component:Component",
        defaultValue = "new BComponent()",
        flags = Flags.HIDDEN | Flags.ASYNC
)

/*
 This action will be invoked when we update the alarm List information in UI by user. It returns true or false
 based on information updated by user is valid information or not. so that user can enter valid data only.
 */
@NiagaraAction(
        name = "updateAlarmListInformation",
        parameterType = "component:Component",
        defaultValue = "new BComponent()",
        returnType = "status:Boolean",
        flags = Flags.HIDDEN
)

/*
 This action will be invoked when we update the hdLog information in UI by user. It returns true or false based on 
 * information provided within hdlog is valid or not.So that user enters valid information only.
 */
@NiagaraAction(
        name = "updateHDLogInformation",
        parameterType = "component:Component",
        defaultValue = "new BComponent()",
        returnType = "status:Boolean",
        flags = Flags.HIDDEN
)

/*
 * This action executes anytime the service is invoked when we want to reset selection of data points in user interface.
 * The data points which are already selected by user to import will be reset.
 */
@NiagaraAction(
        name = "resetDataPointsSelection",
        flags = Flags.HIDDEN
)

/**
 * This action executes anytime the service is invoked when we want to cancel or clear previously scanned information.
 */
@NiagaraAction(
        name = "clearScannedInfo",
        parameterType = "value:Integer",
        defaultValue = "BInteger.make(1)",
        returnType = "status:Boolean",
        flags = Flags.HIDDEN
)

/*
 * This action copies the file encodings.
 */
@NiagaraAction(
        name = "createEncodings",
        flags = Flags.HIDDEN
)

/*
     This action executes anytime the service is invoked in order to find the code page of the project
    along with the suggested words.
 */
@NiagaraAction(
        name = "scanCodePage",
        parameterType = "component:Component",
        defaultValue = "new BComponent()",
        flags = Flags.HIDDEN | Flags.ASYNC
)
public class BSbcOfflineEngineeringService extends BComponent implements BIService {

    public static final Property inputLocation = newProperty(0, BOrd.DEFAULT, null);

    public BOrd getInputLocation() {
        return (BOrd) get(inputLocation);
    }

    public void setInputLocation(BOrd v) {
        set(inputLocation, v, null);
    }

    // Async actions are queued on this child by post(); it is created with the service and stays
    // hidden.
    public static final Property sbcWorker = newProperty(Flags.HIDDEN, new BSbcOfflineEngineeringWorker(), null);

    public BSbcOfflineEngineeringWorker getSbcWorker() {
        return (BSbcOfflineEngineeringWorker) get(sbcWorker);
    }

    public void setSbcWorker(BSbcOfflineEngineeringWorker v) {
        set(sbcWorker, v, null);
    }

    // Each container holds both the results and the scanning and import states that the do methods
    // use as guards.
    public static final Property dataPoints = newProperty(Flags.HIDDEN, BSbcDataPointsContainer.DEFAULT, null);

    public BSbcDataPointsContainer getDataPoints() {
        return (BSbcDataPointsContainer) get(dataPoints);
    }

    public void setDataPoints(BSbcDataPointsContainer v) {
        set(dataPoints, v, null);
    }

    public static final Property hdLogs = newProperty(Flags.HIDDEN, BSbcHDLogsContainer.DEFAULT, null);

    public BSbcHDLogsContainer getHdLogs() {
        return (BSbcHDLogsContainer) get(hdLogs);
    }

    public void setHdLogs(BSbcHDLogsContainer v) {
        set(hdLogs, v, null);
    }

    public static final Property alarms = newProperty(Flags.HIDDEN, BSbcAlarmContainer.DEFAULT, null);

    public BSbcAlarmContainer getAlarms() {
        return (BSbcAlarmContainer) get(alarms);
    }

    public void setAlarms(BSbcAlarmContainer v) {
        set(alarms, v, null);
    }

    // Holds the code page scanning state and the identified code page entries that
    // cleanUpCodePageInformation removes.
    public static final Property codePage = newProperty(Flags.HIDDEN, new BCodePageContainer(), null);

    public BCodePageContainer getCodePage() {
        return (BCodePageContainer) get(codePage);
    }

    public void setCodePage(BCodePageContainer v) {
        set(codePage, v, null);
    }

    // Hidden plus read-only: users cannot edit it, and the code here sets it directly.
    public static final Property isScanCancelled = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

    public boolean getIsScanCancelled() {
        return getBoolean(isScanCancelled);
    }

    public void setIsScanCancelled(boolean v) {
        setBoolean(isScanCancelled, v, null);
    }

    public static final Property isImportCancelled = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

    public boolean getIsImportCancelled() {
        return getBoolean(isImportCancelled);
    }

    public void setIsImportCancelled(boolean v) {
        setBoolean(isImportCancelled, v, null);
    }

    public static final Property dataPointsScanCancelRequested = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

    public boolean getDataPointsScanCancelRequested() {
        return getBoolean(dataPointsScanCancelRequested);
    }

    public void setDataPointsScanCancelRequested(boolean v) {
        setBoolean(dataPointsScanCancelRequested, v, null);
    }

    public static final Property dataPointsImportCancelRequested = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

    public boolean getDataPointsImportCancelRequested() {
        return getBoolean(dataPointsImportCancelRequested);
    }

    public void setDataPointsImportCancelRequested(boolean v) {
        setBoolean(dataPointsImportCancelRequested, v, null);
    }

    public static final Property alarmListScanCancelRequested = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

    public boolean getAlarmListScanCancelRequested() {
        return getBoolean(alarmListScanCancelRequested);
    }

    public void setAlarmListScanCancelRequested(boolean v) {
        setBoolean(alarmListScanCancelRequested, v, null);
    }

    public static final Property alarmListImportCancelRequested = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

    public boolean getAlarmListImportCancelRequested() {
        return getBoolean(alarmListImportCancelRequested);
    }

    public void setAlarmListImportCancelRequested(boolean v) {
        setBoolean(alarmListImportCancelRequested, v, null);
    }

    public static final Property hdLogsScanCancelRequested = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

    public boolean getHdLogsScanCancelRequested() {
        return getBoolean(hdLogsScanCancelRequested);
    }

    public void setHdLogsScanCancelRequested(boolean v) {
        setBoolean(hdLogsScanCancelRequested, v, null);
    }

    public static final Property hdLogsImportCancelRequested = newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

    public boolean getHdLogsImportCancelRequested() {
        return getBoolean(hdLogsImportCancelRequested);
    }

    public void setHdLogsImportCancelRequested(boolean v) {
        setBoolean(hdLogsImportCancelRequested, v, null);
    }

    // A comma-separated list; the default "1,2" has two entries.
    public static final Property selectedDefaultMediaTypes = newProperty(Flags.HIDDEN | Flags.READONLY, "1,2", null);

    public String getSelectedDefaultMediaTypes() {
        return getString(selectedDefaultMediaTypes);
    }

    public void setSelectedDefaultMediaTypes(String v) {
        setString(selectedDefaultMediaTypes, v, null);
    }

    // A comma-separated list; the default has three entries.
    public static final Property selectedDefaultFilterText = newProperty(Flags.HIDDEN | Flags.READONLY, "A.,S.,IO.", null);

    public String getSelectedDefaultFilterText() {
        return getString(selectedDefaultFilterText);
    }

    public void setSelectedDefaultFilterText(String v) {
        setString(selectedDefaultFilterText, v, null);
    }

    public static final Property selectedMediaTypes = newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

    public String getSelectedMediaTypes() {
        return getString(selectedMediaTypes);
    }

    public void setSelectedMediaTypes(String v) {
        setString(selectedMediaTypes, v, null);
    }

    public static final Property selectedFilterText = newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

    public String getSelectedFilterText() {
        return getString(selectedFilterText);
    }

    public void setSelectedFilterText(String v) {
        setString(selectedFilterText, v, null);
    }

    public static final Property isDefaultFilter = newProperty(Flags.HIDDEN | Flags.READONLY, true, null);

    public boolean getIsDefaultFilter() {
        return getBoolean(isDefaultFilter);
    }

    public void setIsDefaultFilter(boolean v) {
        setBoolean(isDefaultFilter, v, null);
    }

    public static final Property selectedDefaultFilterTags = newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

    public String getSelectedDefaultFilterTags() {
        return getString(selectedDefaultFilterTags);
    }

    public void setSelectedDefaultFilterTags(String v) {
        setString(selectedDefaultFilterTags, v, null);
    }
    public static final Property selectedFilterTags = newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

    public String getSelectedFilterTags() {
        return getString(selectedFilterTags);
    }

    public void setSelectedFilterTags(String v) {
        setString(selectedFilterTags, v, null);
    }

    // Filled from the input location at the start of every data point import.
    public static final Property csvFileSettings = newProperty(Flags.HIDDEN, new BCsvFileSettings(), null);

    public BCsvFileSettings getCsvFileSettings() {
        return (BCsvFileSettings) get(csvFileSettings);
    }

    public void setCsvFileSettings(BCsvFileSettings v) {
        set(csvFileSettings, v, null);
    }

    // Hidden plus async: invoking this returns at once and the work runs on the
    // sbcWorker through post().
    public static final Action scanDataPoints = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    public void scanDataPoints() {
        invoke(scanDataPoints, null, null);
    }

    public static final Action importDataPoints = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    public void importDataPoints() {
        invoke(importDataPoints, null, null);
    }

    public static final Action scanHDLogs = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    public void scanHDLogs() {
        invoke(scanHDLogs, null, null);
    }

    public static final Action importHDLogs = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    public void importHDLogs() {
        invoke(importHDLogs, null, null);
    }

    public static final Action scanAlarms = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    public void scanAlarms() {
        invoke(scanAlarms, null, null);
    }

    public static final Action importAlarms = newAction(Flags.HIDDEN | Flags.ASYNC, null);

    public void importAlarms() {
        invoke(importAlarms, null, null);
    }

    // Hidden only, so this runs synchronously and the caller gets the BBoolean back;
    // through post() it would get null.
    public static final Action scanExistDevices = newAction(Flags.HIDDEN, null);

    public BBoolean scanExistDevices() {
        return (BBoolean) invoke(scanExistDevices, null, null);
    }

    // Async, so the caller gets no result and no exception; failures only appear in the log.
    public static final Action updateDataPointsInformation = newAction(Flags.HIDDEN | Flags.ASYNC, new BComponent(), null);

    public void updateDataPointsInformation(BComponent parameter) {
        invoke(updateDataPointsInformation, parameter, null);
    }

    // Synchronous so that the BBoolean result reaches the caller.
    public static final Action updateAlarmListInformation = newAction(Flags.HIDDEN, new BComponent(), null);

    public BBoolean updateAlarmListInformation(BComponent parameter) {
        return (BBoolean) invoke(updateAlarmListInformation, parameter, null);
    }

    public static final Action updateHDLogInformation = newAction(Flags.HIDDEN, new BComponent(), null);

    public BBoolean updateHDLogInformation(BComponent parameter) {
        return (BBoolean) invoke(updateHDLogInformation, parameter, null);
    }

    public static final Action resetDataPointsSelection = newAction(Flags.HIDDEN, null);

    public void resetDataPointsSelection() {
        invoke(resetDataPointsSelection, null, null);
    }

    // The default argument 1 means an invocation without a value cancels any running scan.
    public static final Action clearScannedInfo = newAction(Flags.HIDDEN, BInteger.make(1), null);

    public BBoolean clearScannedInfo(BInteger parameter) {
        return (BBoolean) invoke(clearScannedInfo, parameter, null);
    }

    public static final Action createEncodings = newAction(Flags.HIDDEN, null);

    public void createEncodings() {
        invoke(createEncodings, null, null);
    }

    public static final Action scanCodePage = newAction(Flags.HIDDEN | Flags.ASYNC, new BComponent(), null);

    public void scanCodePage(BComponent parameter) {
        invoke(scanCodePage, parameter, null);
    }

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSbcOfflineEngineeringService.class);
    // Looked up once per instance and used for the nav display name.
    Lexicon lex = getLexicon();

    // The service registers under its own type only.
    private static Type[] serviceTypes = {TYPE};

    @Override
    public Type[] getServiceTypes() {
        return serviceTypes;
    }

    @Override
    public void serviceStarted() throws Exception {
        // Encodings are copied before the states are reset; both happen on every service start.
        SbcCommonFileManager.copyFileEncodings();
        resetConfigurations();
    }

    @Override
    public void serviceStopped() throws Exception {
    }

    // Every action flagged async (hidden plus async) is routed here by the
    // framework instead of running on the caller's thread. The invocation is handed to the
    // sbcWorker child. Returning null means an async action gives its caller no result, which is
    // why every action that returns a BBoolean is declared hidden only and runs synchronously.
    @Override
    public IFuture post(Action action, BValue argument, Context cx) {
        getSbcWorker().postAsync(new Invocation(this, action, argument, cx));
        return null;
    }

    /**
     * This method is called when the scanDataPoints action is invoked. It finds
     * all the datapoints existing in supported file.
     */
    public void doScanDataPoints() {
        // The scanning state doubles as a lock: a second scanDataPoints posted while one is
        // running returns without doing anything. It is set before the first sleep so the UI shows
        // busy at once.
        if (!getDataPoints().getDataPointsScanningState()) {
            getDataPoints().setDataPointsScanningState(true); // used for showing BUSY or Scanning animation in UI
            getDataPoints().setScannedDataPointsCount(0); // used for showing default count of Discovered Data Points as 0
            getDataPoints().setDataPointsConfigureState(false); // used for DataPoints are not configured

            try {
                // With one second before and one after the work, each scan takes at least about
                // two seconds even when the manager returns immediately.
                Thread.sleep(1000);
                // Type number 1 is the value every data point action in this class passes to the
                // factory.
                ISbcImportManager manager = SbcFactory.getImportManager(this, 1);
                manager.scan();
            } catch (Exception ex) {
                // Scan failures are logged and not rethrown, so the finally block still clears the
                // scanning state and the worker receives no exception.
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to scan data points in selected project" + ex.getMessage(), ex);
            } finally {
                try {
                    Thread.sleep(1000);
                } catch (Exception ie) {
                    Thread.currentThread().interrupt();
                }
                // This must run on every path; if it stayed true, later data point scans and
                // resetDataPointsSelection would be skipped, and a scan cancel in
                // doClearScannedInfo would keep waiting.
                getDataPoints().setDataPointsScanningState(false); // used for removing BUSY or Scanning animation in
                //UI and reset to default
            }
        }
    }
    /**
     * Returns {@code BBoolean} indicating whether any SBC device is available in the station database.
     *
     * @return isDevicesExist - {@code BBoolean} device status available or not.
     */
    public BBoolean doScanExistDevices() {
        BBoolean isDevicesExist = BBoolean.FALSE;
        try {
          String bql = "bql:select * from sbc:SbcDevice";
          // The BQL query is resolved against the station; rows come from the cursor as it
          // advances.
          TableCursor<BSbcDevice> cursor = ((BITable) BOrd.make(bql).get(Sys.getStation())).cursor();
          BSbcDevice device = null;
          // Stops at the first non-null device, so the result only tells whether at least one
          // exists. Any query failure is logged and reported as FALSE.
          try {
            while (cursor.next()) {
              device = cursor.get();
              if (Objects.nonNull(device)) {
                isDevicesExist = BBoolean.TRUE;
                break;
              }
            }
          } finally {
            cursor.close();
          }
        } catch (Exception ex) {
          OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to scan devices from station" + ex.getMessage(), ex);
        }
        return isDevicesExist;
    }
    
    /**
     * This method is called when the importDataPoints action is invoked. To import 
     * all the discovered Data points into station
     */
    public void doImportDataPoints() throws Exception {
        // The import state blocks overlapping imports the same way the scanning state blocks
        // scans.
        if (!getDataPoints().getDataPointsImportState()) {
            getDataPoints().setDataPointsImportState(true); // used for disabling Import button
            // Counts start at zero for each import run.
            getDataPoints().setSelectedDataPointsCount(0);
            getDataPoints().setCompletedDataPointsCount(0);
            try {
                Thread.sleep(1000);
                // load CSV Settings
                EnhancementsHelper.loadPointDefinitionCsvFile(getInputLocation(), getCsvFileSettings());

                ISbcImportManager manager = SbcFactory.getImportManager(this, 1);
                manager.create();
            } finally {
                try {
                    // An interrupt during the closing sleep is logged and the thread's interrupt
                    // flag is restored, so the worker can still see it.
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    OfflineEngineeringUtil.log.log(Level.SEVERE, "Interrupted Exception happened!" + ie.getMessage(), ie);
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                getDataPoints().setDataPointsImportState(false); // used for enabling Import button
            }
        }
    }

    /**
     * This method is called when the scanHDLogs action is invoked. It finds all
     * the HDLogs existing in supported file.
     */
    public void doScanHDLogs() {

        if (!getHdLogs().getHdLogsScanningState()) {
            getHdLogs().setHdLogsScanningState(true);  // used for showing BUSY or Scanning animation in UI
            getHdLogs().setScannedHDLogsCount(0); // used for showing default count of Discovered HDLogs as 0
            try {
                Thread.sleep(1000);
                // Type number 3 is used by every HD log action here, 2 by every alarm action, and
                // 0 only by the code page scan.
                ISbcImportManager manager = SbcFactory.getImportManager(this, 3);
                manager.scan();
            } catch (Exception ex) {
                ex.printStackTrace();
                // As with the data point scan, the failure is logged and not rethrown, and finally
                // clears the scanning state.
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to scan HDLogs in selected project" + ex.getMessage()); // store exception into log files
            } finally {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    OfflineEngineeringUtil.log.log(Level.SEVERE, "Interrupted Exception happened!" + ie.getMessage(), ie); // store exception into log files
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                getHdLogs().setHdLogsScanningState(false); // used for removing BUSY or Scanning animation in UI and reset to default
            }
        }
    }

    /**
     * This method is called when the scanAlarms action is invoked. It finds all
     * the AlarmLists existing in supported file.
     */
    public void doScanAlarms() {
        if (!getAlarms().getAlarmListScanningState()) {
            getAlarms().setAlarmListScanningState(true); // used for showing BUSY or Scanning animation in UI
            getAlarms().setScannedAlarmListCount(0); // used for showing default count of Discovered Alarm Lists as 0
            try {
                Thread.sleep(1000);
                // Type number 2 is the value every alarm action in this class passes to the
                // factory.
                ISbcImportManager manager = SbcFactory.getImportManager(this, 2);
                manager.scan();
            } catch (Exception ex) {
                ex.printStackTrace();
                OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to scan alarm lists in selected project" + ex.getMessage()); // store exception into log files
            } finally {
                try {
                    Thread.sleep(1000);
                } catch (Exception ie) {
                    Thread.currentThread().interrupt();
                }
                getAlarms().setAlarmListScanningState(false); // used for removing BUSY or Scanning animation in UI and reset to default
            }
        }
    }

    /**
     * This method is called when the importAlarms action is invoked. To import
     * all the discovered Alarm Lists into station.
     */
    public void doImportAlarms() throws Exception {
        if (!getAlarms().getAlarmListImportState()) {
            getAlarms().setAlarmListImportState(true);  // used for disabling Import button
            try {
                Thread.sleep(1000);

                // No exception is caught here; a failure in create() reaches the worker after
                // finally has cleared the import state.
                ISbcImportManager manager = SbcFactory.getImportManager(this, 2);
                manager.create();

            } finally {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    OfflineEngineeringUtil.log.log(Level.SEVERE, "Interrupted Exception happened!" + ie.getMessage(), ie); // store exception into log files
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                getAlarms().setAlarmListImportState(false); // used for enabling Import button
            }
        }
    }

    /**
     * This method is called when the importHDLogs action is invoked. To import
     * all the discovered HDLogs into station.
     */
    public void doImportHDLogs() throws Exception {
        if (!getHdLogs().getHdLogsImportState()) {
            getHdLogs().setHdLogsImportState(true);  // used for disabling Import button
            try {
                Thread.sleep(1000);
                ISbcImportManager hdLogManager = SbcFactory.getImportManager(this, 3);
                hdLogManager.create();
            } finally {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    OfflineEngineeringUtil.log.log(Level.SEVERE, "Interrupted Exception happened!" + ie.getMessage(), ie); // store exception into log files
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                getHdLogs().setHdLogsImportState(false); // used for enabling Import button
            }
        }
    }

    /**
     * This method is called when the updateDataPointsInformation action is
     * invoked. To update all the new discovered device including its P3 devices
     * datapoints and History from UI.
     *
     * @param component
     */
    public void doUpdateDataPointsInformation(BComponent component) throws Exception {
        // Errors are logged and not rethrown; this action is async, so there is no caller waiting
        // to receive them.
        try {
            ISbcImportManager manager = SbcFactory.getImportManager(this, 1);
            manager.update(component);
        } catch (Exception ex) {
            ex.printStackTrace();
            OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to update selected datapoints in service" + ex.getMessage()); // store exception into log files
        }
    }

    /**
     * This method is called when the updateAlarmListInformation action is
     * invoked.
     *
     * @param component
     */
    public BBoolean doUpdateAlarmListInformation(BComponent component) throws Exception {
        // Runs synchronously; the BBoolean from update() goes straight back to the caller as the
        // validity result. Exceptions from the factory or the update reach the caller.
        ISbcImportManager manager = SbcFactory.getImportManager(this, 2);
        return manager.update(component);
    }

    /**
     * This method is called when the updateHDLogInformation action is invoked.
     *
     * @param component
     */
    public BBoolean doUpdateHDLogInformation(BComponent component) throws Exception {
        // Same contract as the alarm list update: synchronous, returns the manager's result,
        // exceptions propagate.
        ISbcImportManager manager = SbcFactory.getImportManager(this, 3);
        return manager.update(component);
    }

    /**
     * This method is called when the resetDataPointsSelection action is
     * invoked.
     */
    public void doResetDataPointsSelection() throws Exception {
        BSbcDataPointsContainer container = getDataPoints();
        // Reset is ignored while a data point scan or import is running, so the selection cannot
        // change under an active operation.
        if (!container.getDataPointsImportState() && !container.getDataPointsScanningState()) {
            ISbcImportManager manager = SbcFactory.getImportManager(this, 1);
            manager.reset();
        }
    }

    /**
     * This method is called when the service is started. It will reset
     * configurations.
     */
    private void resetConfigurations() {
        // Called from serviceStarted. A scanning or import state left true when the station last
        // stopped would otherwise make every guarded do method skip its work. Counts and cancel
        // requests are zeroed so the UI starts fresh.
        BSbcDataPointsContainer pointContainer = getDataPoints();
        BSbcAlarmContainer alarmContainer = getAlarms();
        BSbcHDLogsContainer hdLogsContainer = getHdLogs();

        pointContainer.setDataPointsConfigureState(false);
        pointContainer.setScannedDataPointsCount(0);
        pointContainer.setDataPointsScanningState(false);
        pointContainer.setSelectedDataPointsCount(0);
        pointContainer.setCompletedDataPointsCount(0);
        pointContainer.setDataPointsImportState(false);
        this.setDataPointsScanCancelRequested(false);
        this.setDataPointsImportCancelRequested(false);

        alarmContainer.setScannedAlarmListCount(0);
        alarmContainer.setAlarmListScanningState(false);
        alarmContainer.setSelectedAlarmListCount(0);
        alarmContainer.setCompletedAlarmListCount(0);
        alarmContainer.setAlarmListImportState(false);
        this.setAlarmListScanCancelRequested(false);
        this.setAlarmListImportCancelRequested(false);

        hdLogsContainer.setScannedHDLogsCount(0);
        hdLogsContainer.setHdLogsScanningState(false);
        hdLogsContainer.setSelectedHDLogsCount(0);
        hdLogsContainer.setCompletedHDLogsCount(0);
        hdLogsContainer.setHdLogsImportState(false);
        this.setHdLogsScanCancelRequested(false);
        this.setHdLogsImportCancelRequested(false);
    }

    /**
     * This method is used to clear scanned information. User can cancel or clear
     * the Scanned information.
     *
     * @param value
     */
    public BBoolean doClearScannedInfo(BInteger value) {

        OfflineEngineeringUtil.log.log(Level.INFO, "Started execution of doClearScannedInfo()");

        // A new cancel manager is made on every call and bound to this service.
        SbcOfflineEngineeringCancelManager cancelManager = new SbcOfflineEngineeringCancelManager(this);

        // 0 clears scanned results, 1 cancels scans, 2 cancels imports; any other value is only
        // logged.
        switch (value.getInt()) {
            // To clear the scanned information
            case 0:
                // Clearing is refused while any scan or import is running; the call then does
                // nothing but still returns false.
                if (!isScanInProgress() && !isImportInProgress()) {
                    cancelManager.clearScannedInformation();
                }
                break;
            // To cancel the ongoing scan operation
            case 1:
                // Cancel requests go out to data points, alarm lists and HD logs together; there
                // is no per-kind cancel here.
                setDataPointsScanCancelRequested(true);
                setAlarmListScanCancelRequested(true);
                setHdLogsScanCancelRequested(true);
                // Blocks the invoking thread until the data point, alarm and HD log scanning
                // states are all false, which the scan methods do in their finally blocks. This
                // action is not async, so the wait runs on the caller's thread, not on the
                // sbcWorker that runs the scans.
                while (isScanInProgress()) {

                }
                // The request flags are cleared only after every scan has stopped, so they are not
                // still set when the next scan starts.
                setIsScanCancelled(true);
                setDataPointsScanCancelRequested(false);
                setAlarmListScanCancelRequested(false);
                setHdLogsScanCancelRequested(false);
                OfflineEngineeringUtil.log.log(Level.INFO, "Cancelling........Scan.... getDataPointsScanningState is:: " + getDataPoints().getDataPointsScanningState());
                OfflineEngineeringUtil.log.log(Level.INFO, "Cancelling........Scan.... getAlarmListScanningState is:: " + getAlarms().getAlarmListScanningState());
                OfflineEngineeringUtil.log.log(Level.INFO, "Cancelling........Scan.... getHDLogsScanningState is:: " + getHdLogs().getHdLogsScanningState());
                // A scan cancel also clears whatever was scanned so far; the import cancel below
                // clears nothing.
                cancelManager.clearScannedInformation();
                break;
            // To cancel the ongoing import operation
            case 2:
                setDataPointsImportCancelRequested(true);
                setAlarmListImportCancelRequested(true);
                setHdLogsImportCancelRequested(true);
                // Same wait as the scan cancel, here on the three import states that the import
                // methods clear in their finally blocks.
                while (isImportInProgress()) {

                }
                setIsImportCancelled(true);
                setDataPointsImportCancelRequested(false);
                setAlarmListImportCancelRequested(false);
                setHdLogsImportCancelRequested(false);
                OfflineEngineeringUtil.log.log(Level.INFO, "Cancelling........Import.... getDataPointsImportState is:: " + getDataPoints().getDataPointsImportState());
                OfflineEngineeringUtil.log.log(Level.INFO, "Cancelling........Import.... getAlarmListImportState is:: " + getAlarms().getAlarmListImportState());
                OfflineEngineeringUtil.log.log(Level.INFO, "Cancelling........Import.... getHDLogsImportState is:: " + getHdLogs().getHdLogsImportState());
                break;
            default:
                OfflineEngineeringUtil.log.log(Level.INFO, "Get an illegal value" + value.getInt()); // store error into log files
                break;
        }

        OfflineEngineeringUtil.log.log(Level.INFO, "Completed execution of doClearScannedInfo()");

        // Always false, whichever branch ran, so the result does not tell the caller whether
        // anything was cleared or cancelled.
        return BBoolean.make(false);
    }

    /**
     * This methods returns true or false based on if scan is already in
     * progress or not.
     */
    private boolean isScanInProgress() {
        // True if any one of the three scans is running.
        return (getDataPoints().getDataPointsScanningState() || getAlarms().getAlarmListScanningState() || getHdLogs().getHdLogsScanningState());
    }

    /**
     * This methods returns true or false based on if import is already in
     * progress or not.
     */
    private boolean isImportInProgress() {
        // True if any one of the three imports is running.
        return (getDataPoints().getDataPointsImportState() || getAlarms().getAlarmListImportState() || getHdLogs().getHdLogsImportState());
    }

    /**
     * Cleans Up Code Page Service Information.
     */
    private void cleanUpCodePageInformation() {
        BCodePageContainer codePageContainer = getCodePage();

        codePageContainer.setCodePageScanningState(false);
        codePageContainer.setIsCodePageAvailable(false);
        // Both the selected and the identified code page fall back to "UTF8".
        codePageContainer.setSelectedCodePage("UTF8");
        codePageContainer.setIdentifiedCodePage("UTF8");
        codePageContainer.setProcessedWords("");
        codePageContainer.setSuggestedWords("");

        // Clears Old Identified Code Pages
        BCodePageInformation[] codePageEntries = codePageContainer.getChildren(BCodePageInformation.class);
        for (BCodePageInformation information : codePageEntries) {
            codePageContainer.remove(information);
        }
    }

    /**
     * Copies the file encodings.
     */
    public void doCreateEncodings() {
        // The same copy that runs at service start, available again on demand.
        SbcCommonFileManager.copyFileEncodings();
    }

    /**
     * This method is called when the scanCodePage action is invoked.
     *
     * @param component
     */
    public void doScanCodePage(BComponent component) throws Exception {
        // Same busy guard as the other scans: a code page scan posted while one runs does nothing.
        if (!getCodePage().getCodePageScanningState()) {

            // The component must carry a "codepage" slot holding a BString.
            BString selectedCodePage = (BString) component.get("codepage");
            // "type" must have a string form that parses as an integer. A non-numeric or missing
            // value throws here, before the scanning state is set, so the state stays false.
            int type = Integer.parseInt(component.get("type").toString());

            // Type 1 discards earlier results first; any other value keeps them and is passed on
            // unchanged to the manager.
            if (type == 1) {
                // This must run before the scanning state is set true, because the cleanup sets it
                // back to false.
                cleanUpCodePageInformation();
            }
            // Initialize Scan Code Page
            getCodePage().setCodePageScanningState(true);
            // The BString's encoded string becomes the selected code page for this scan.
            getCodePage().setSelectedCodePage(selectedCodePage.encodeToString());
            try {
                Thread.sleep(1000);
                // Type number 0 is used only here.
                ISbcImportManager offlineManager = SbcFactory.getImportManager(this, 0);
                offlineManager.findCodePageAlongWithWords(type);
            } finally {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    OfflineEngineeringUtil.log.log(Level.SEVERE, "Interrupted Exception happened!" + ie.getMessage(), ie); // store exception into log files
                    // Restore interrupted state...
                    Thread.currentThread().interrupt();
                }
                // Cleared on every path, including when the manager throws, so later code page
                // scans are not blocked.
                getCodePage().setCodePageScanningState(false);
            }
        }
    }

    /*
     *  Get icon to show on nav side bar
     */
    public BIcon getIcon() {
        return icon;
    }

    /**
     * Get display name of the service to show on nav side bar
     */
    public String getNavDisplayName(Context cx) {

        // The text comes from the module lexicon; the context is not used.
        return lex.getText("saia.offline.engineering.service.displayname");
    }

    /**
     * Get navigation name of the service
     */
    public String getNavName() {
        // Fixed, independent of the slot name the service has in the station.
        return "SaiaPG5DataImportWizard";
    }

    // Loaded once from the module's images and shared by every instance.
    private static final BIcon icon
            = BIcon.make("module://sbcOfflineEngineering/ui/images/offline_engineering.png");
}
