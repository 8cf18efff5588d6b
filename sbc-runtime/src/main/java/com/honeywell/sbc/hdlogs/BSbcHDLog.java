package com.honeywell.sbc.hdlogs;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.common.BSbcWorker;
import com.honeywell.sbc.common.SbcQueueManager;
import com.honeywell.sbc.exception.SbcException;
import com.honeywell.sbc.point.BSbcPointDeviceExt;
import com.honeywell.sbc.util.SbcUtil;
import com.honeywell.sbc.web.SbcWebRequest;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.baja.collection.BIRandomAccessTable;
import javax.baja.collection.BITable;
import javax.baja.collection.Tables;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BStringPoint;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.history.BBooleanTrendRecord;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BIHistory;
import javax.baja.history.BNumericTrendRecord;
import javax.baja.history.BStringTrendRecord;
import javax.baja.history.BTrendRecord;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * A BSbcHDLog implementation that is contained by a device. This class
 * communicates with a controller at regular schedule time interval and retrieves
 * the historical data information. If any abnormality occurs when retrieving
 * HD log, an error message is logged.
 * Series of operations is performed to extract the trend records and related
 * processing.
 */
@NiagaraType
@NiagaraProperties(
{
        // LastFile, fileSize, lastReadLineNumber and lastProcessed together hold the resume
        // position between polls. resetHDLog clears all four.
        @NiagaraProperty(
                name = "hdLogName",
                type = "String",
                defaultValue = "NO NAME",
                flags = Flags.READONLY),

        @NiagaraProperty(
                name = "associatedPoints",
                type = "String",
                defaultValue = "",
                flags = Flags.READONLY | Flags.HIDDEN),

        @NiagaraProperty(
                name = "hdLogPollFrequency",
                type = "BTimeTrigger",
                defaultValue = "new BTimeTrigger()"),

        @NiagaraProperty(
                name = "pollStatus",
                type = "boolean",
                defaultValue = "false",
                flags = Flags.READONLY | Flags.HIDDEN),

        @NiagaraProperty(
                name = "worker",
                type = "BSbcWorker",
                defaultValue = "new BSbcWorker()",
                flags = Flags.HIDDEN),

        @NiagaraProperty(
                name = "LastFile",
                type = "String",
                flags = Flags.READONLY | Flags.HIDDEN,
                defaultValue = ""),

        @NiagaraProperty(
                name = "fileSize",
                type = "int",
                flags = Flags.READONLY | Flags.HIDDEN,
                defaultValue = "-1"),

        @NiagaraProperty(
                name = "memory",
                type = "String",
                defaultValue = "",
                flags = Flags.READONLY | Flags.HIDDEN),

        @NiagaraProperty(
                name = "folder",
                type = "String",
                defaultValue = "NO PATH",
                flags = Flags.READONLY | Flags.HIDDEN),

        @NiagaraProperty(
                name = "FolderContent",
                type = "String",
                defaultValue = "",
                flags = Flags.READONLY | Flags.HIDDEN),

        @NiagaraProperty(
                name = "Address",
                type = "String",
                defaultValue = "",
                flags = Flags.READONLY | Flags.HIDDEN),

        @NiagaraProperty(
                name = "lastProcessed",
                type = "long",
                defaultValue = "0L",
                flags = Flags.READONLY | Flags.HIDDEN),

        @NiagaraProperty(
                name = "lastReadLineNumber",
                type = "int",
                defaultValue = "0",
                flags = Flags.READONLY | Flags.HIDDEN) })

@NiagaraActions(
{
        // All three actions are ASYNC and therefore run through post() on the worker.
        @NiagaraAction(name = "startHDLogPoll", flags = Flags.ASYNC),

        @NiagaraAction(name = "resetHDLog", flags = Flags.HIDDEN | Flags.ASYNC),

        @NiagaraAction(name = "execute", flags = Flags.HIDDEN | Flags.ASYNC)

})

public class BSbcHDLog extends BComponent
{

    // BProperty hdLogName
    public static final Property hdLogName = newProperty(Flags.READONLY,
            "NO NAME", null);

    public String getHdLogName()
    {
        return getString(hdLogName);
    }

    public void setHdLogName(String v)
    {
        setString(hdLogName, v, null);
    }

    // / BProperty associatedPoints
    public static final Property associatedPoints = newProperty(
            Flags.READONLY | Flags.HIDDEN, "", null);

    public String getAssociatedPoints()
    {
        return getString(associatedPoints);
    }

    public void setAssociatedPoints(String v)
    {
        setString(associatedPoints, v, null);
    }

    // BProperty hdLogPollFrequency
    public static final Property hdLogPollFrequency = newProperty(0,
            new BTimeTrigger(), null);

    public BTimeTrigger getHdLogPollFrequency()
    {
        return (BTimeTrigger) get(hdLogPollFrequency);
    }

    public void setHdLogPollFrequency(BTimeTrigger v)
    {
        set(hdLogPollFrequency, v, null);
    }

    // BProperty pollStatus
    public static final Property pollStatus = newProperty(Flags.READONLY
            | Flags.HIDDEN, false, null);

    public boolean getPollStatus()
    {
        return getBoolean(pollStatus);
    }

    public void setPollStatus(boolean v)
    {
        setBoolean(pollStatus, v, null);
    }

    // BProperty worker
    public static final Property worker = newProperty(Flags.HIDDEN,
            new BSbcWorker(), null);

    public BSbcWorker getWorker()
    {
        return (BSbcWorker) get(worker);
    }

    public void setWorker(BSbcWorker v)
    {
        set(worker, v, null);
    }

    // BProperty LastFile
    public static final Property LastFile = newProperty(Flags.READONLY
            | Flags.HIDDEN, "", null);

    public String getLastFile()
    {
        return getString(LastFile);
    }

    public void setLastFile(String v)
    {
        setString(LastFile, v, null);
    }

    // BProperty fileSize
    public static final Property fileSize = newProperty(Flags.READONLY
            | Flags.HIDDEN, -1, null);

    public int getFileSize()
    {
        return getInt(fileSize);
    }

    public void setFileSize(int v)
    {
        setInt(fileSize, v, null);
    }

    // BProperty memory
    public static final Property memory = newProperty(Flags.READONLY
            | Flags.HIDDEN, "", null);

    public String getMemory()
    {
        return getString(memory);
    }

    public void setMemory(String v)
    {
        setString(memory, v, null);
    }

    // BProperty folder
    public static final Property folder = newProperty(Flags.READONLY
            | Flags.HIDDEN, "NO PATH", null);

    public String getFolder()
    {
        return getString(folder);
    }

    public void setFolder(String v)
    {
        setString(folder, v, null);
    }

    // BProperty FolderContent
    public static final Property FolderContent = newProperty(Flags.READONLY
            | Flags.HIDDEN, "", null);

    public String getFolderContent()
    {
        return getString(FolderContent);
    }

    public void setFolderContent(String v)
    {
        setString(FolderContent, v, null);
    }

    // BProperty Address
    public static final Property Address = newProperty(Flags.READONLY
            | Flags.HIDDEN, "", null);

    public String getAddress()
    {
        return getString(Address);
    }

    public void setAddress(String v)
    {
        setString(Address, v, null);
    }

    // BProperty lastProcessed
    public static final Property lastProcessed = newProperty(Flags.READONLY
            | Flags.HIDDEN, 0l, null);

    public long getLastProcessed()
    {
        return getLong(lastProcessed);
    }

    public void setLastProcessed(long v)
    {
        setLong(lastProcessed, v, null);
    }

    // BProperty lastReadLineNumber
    public static final Property lastReadLineNumber = newProperty(Flags.READONLY
            | Flags.HIDDEN, 0, null);

    public int getLastReadLineNumber()
    {
        return getInt(lastReadLineNumber);
    }

    public void setLastReadLineNumber(int v)
    {
        setInt(lastReadLineNumber, v, null);
    }

    // ////////////////////////////////////////////////////////////////
    // Actions
    // ////////////////////////////////////////////////////////////////

    // Action startHDLogPoll
    public static final Action startHDLogPoll = newAction(
            Flags.ASYNC, null);

    public void startHDLogPoll()
    {
        invoke(startHDLogPoll, null, null);
    }

    // Action resetHDLog
    public static final Action resetHDLog = newAction(Flags.HIDDEN
            | Flags.ASYNC, null);

    public void resetHDLog()
    {
        invoke(resetHDLog, null, null);
    }

    // Action execute
    public static final Action execute = newAction(Flags.HIDDEN
            | Flags.ASYNC, null);

    public void execute()
    {
        invoke(execute, null, null);
    }

    @Override
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSbcHDLog.class);

    // /////////////////////////////////////////////////////////
    // // Field Variables
    // /////////////////////////////////////////////////////////

    /**
     * IS_DIRECTORY field used.
     */
    public static final String IS_DIRECTORY = "isDirectory";

    /**
     * DELIMETER field used.
     */
    public static final String DELIMETER = ";";

    /**
     * DOT used for history name.
     */
    public static final String DOT = ".";

    /**
     * BIcon used for BSbcHDLog.
     *
     * @return icon
     */
    public BIcon getIcon()
    {
        return icon;
    }

    private static final BIcon icon = BIcon
            .make("module://driver/com/tridium/driver/ui/history/importHistory.png");
    private String deviceHandle = null;

    // /////////////////////////////////////////////////////////
    // // Lifecycle
    // /////////////////////////////////////////////////////////

    /**
     * Method called when component is started. Resets the hd log poll
     * status, links the poll frequency trigger to the poll action and links
     * the associated points to their histories.
     *
     * @throws Exception
     *             on any fault
     */
    @Override
    public void started() throws Exception
    {
        super.started();
        setPollStatus(false);
        // Each firing of the poll frequency trigger invokes startHDLogPoll. The link is kept with
        // the station, so a restart finds it already there.
        if (get("hdLogPollLink") == null)
        {
            linkTo("hdLogPollLink", getHdLogPollFrequency(),
                    BTimeTrigger.fireTrigger, startHDLogPoll);
        }
        linkHDLogWithAssociatedPoints();
    }

    /**
     * Method called when component is stopped. Resets the poll status.
     *
     * @throws Exception
     *             on any fault
     */
    @Override
    public void stopped() throws Exception
    {
        super.stopped();
        setPollStatus(false);
    }

    /**
     * Post Method.
     *
     * @param action
     *            action to be queued.
     * @param argument
     *            This action input argument.
     * @param cx
     *            context object.
     * @return null
     */
    @Override
    public IFuture post(Action action, BValue argument, Context cx)
    {
        // Routes every action, ASYNC or not, to this component's own worker thread. Returning null
        // means invokers never wait for completion.
        getWorker().postAsync(new Invocation(this, action, argument, cx));
        return null;
    }

    /**
     * Do start HD log poll. Queues this HD log for polling on the device's
     * queue.
     */
    public void doStartHDLogPoll()
    {
        deviceHandle = getDeviceHandle();
        if (deviceHandle != null)
        {
            // Nothing is fetched here. The component is only queued under the device handle. A
            // null handle, when the parent is not a BSbcDevice, queues nothing.
            SbcQueueManager.queue(this, deviceHandle);
        }
    }

    /**
     * export poll value from controller to station.
     */
    public void doExecute()
    {
        // pollStatus keeps a second execute from running while one is in progress. It is cleared
        // in finally, and again in started() and stopped() so it cannot stay true after a restart.
        if (!getPollStatus())
        {
            try
            {
                setPollStatus(true);
                deviceHandle = getDeviceHandle();
                if (SbcUtil.log_driver.isLoggable(Level.FINEST))
                {
                    SbcUtil.log_driver
                            .log(Level.FINEST,
                                    deviceHandle
                                            + "\t"
                                            + BAbsTime
                                                    .now()
                                                    .toString(
                                                            BFacets.make(
                                                                    "showSeconds",
                                                                    BBoolean.TRUE))
                                            + "\tStarted polling hd logs for : "
                                            + getHdLogName());
                }
                sendHDLogRequest();
                if (SbcUtil.log_driver.isLoggable(Level.FINEST))
                {
                    SbcUtil.log_driver
                            .log(Level.FINEST,
                                    deviceHandle
                                            + "\t"
                                            + BAbsTime
                                                    .now()
                                                    .toString(
                                                            BFacets.make(
                                                                    "showSeconds",
                                                                    BBoolean.TRUE))
                                            + "\tCompleted polling hd logs for : "
                                            + getHdLogName());
                }
            }
            catch (Exception e)
            {
                SbcUtil.log_driver.log(Level.SEVERE,
                        "Fetching history data failed", e);
            }
            finally
            {
                setPollStatus(false);
            }
        }
    }

    /**
     * This method will return the device handle ord of the parent device.
     *
     * @return device handler.
     */
    private String getDeviceHandle()
    {
        try
        {
            // A parent that is not a BSbcDevice throws ClassCastException, which is logged and
            // turns into null.
            BSbcDevice device = (BSbcDevice) SbcUtil.getParentDevice(this);
            return device.getHandleOrd().encodeToString();
        }
        catch (Exception e)
        {
            SbcUtil.log_driver.log(Level.SEVERE,
                    "Not expected parent object", e);
            return null;
        }
    }

    /**
     * This method will return database connection for BSbcHDLog component.
     *
     * @return historyDBconnection
     */
    private HistoryDatabaseConnection getHistoryDBConnection()
    {
        BHistoryService historyService = (BHistoryService) Sys
                .getService(BHistoryService.TYPE);
        // Without a history service there is no connection. parseAndMapHistoryData then logs and
        // stores nothing.
        if (null != historyService)
        {
            BHistoryDatabase db = historyService.getDatabase();
            return db.getDbConnection(null);
        }
        return null;
    }

    /**
     * This method will create history for the device associated point.
     *
     * @param conn
     *            database connection object.
     * @param stationName
     *            station name.
     * @param historyName
     *            History name.
     * @param sbcDevice
     *            SBC device component object.
     * @param point
     *            associated point, whose kind gives the record type.
     */
    private void createHistoryForPoint(HistoryDatabaseConnection conn,
            String stationName, String historyName, BSbcDevice sbcDevice,
            BControlPoint point)
    {
        BIHistory history = conn.getHistory(BHistoryId.make(stationName,
                historyName));
        if (null == history)
        {
            BHistoryConfig historyConfig = new BHistoryConfig();
            historyConfig.setFlags(BHistoryConfig.capacity, 1024);
            historyConfig.setTimeZone(sbcDevice.getDeviceInformation()
                    .getPcdTimeZone());
            BHistoryId id = BHistoryId.make(stationName, historyName);
            historyConfig.setId(id);
            historyConfig.setRecordType(point instanceof BBooleanPoint
                    ? BBooleanTrendRecord.TYPE.getTypeSpec()
                    : point instanceof BStringPoint
                            ? BStringTrendRecord.TYPE.getTypeSpec()
                            : BNumericTrendRecord.TYPE.getTypeSpec());
            historyConfig.setSource(BOrdList.DEFAULT);
            // New histories are created with a record-count capacity of Integer.MAX_VALUE. An
            // existing history keeps its config and only has its capacity raised the same way.
            historyConfig.setCapacity(BCapacity
                    .makeByRecordCount(Integer.MAX_VALUE));
            configureHistory(conn, historyConfig);
        }
        else
        {
            history.getConfig().setCapacity(
                    BCapacity.makeByRecordCount(Integer.MAX_VALUE));
        }
    }

    /**
     * Create History configuration for the point.
     *
     * @param dbConnection
     *            database connection object.
     * @param config
     *            History configuration.
     */
    private void configureHistory(HistoryDatabaseConnection dbConnection,
            BHistoryConfig config)
    {
        // A missing history is created. Otherwise the stored config is replaced by the given one.
        if (dbConnection.getHistory(config.getId()) == null)
        {
            dbConnection.recreateHistory(config, true);
        }
        else
        {
            dbConnection.reconfigureHistory(config);
        }
    }

    /**
     * Create history for the associated point and it parses the history datas
     * and appends it to the station.
     *
     * @param dataArray
     *            Historical response data.
     * @param sbcDevice
     *            SbcDevice object.
     */
    private void parseAndMapHistoryData(String[] dataArray,
            BSbcDevice sbcDevice)
    {
        BSbcPointDeviceExt pointDeviceExt = sbcDevice.getPoints();
        HistoryDatabaseConnection conn = getHistoryDBConnection();
        String stationName = Sys.getStation().getStationName();

        if (null != conn)
        {
            try
            {
                List<String> headerList = new ArrayList<>();
                createHistoryObject(pointDeviceExt, conn, stationName, headerList,
                        sbcDevice);
                // Resumes from the stored line count. The counter is bumped per raw line, skipped
                // header lines included, and only after the line was handled. A line that throws
                // is counted again on the next poll.
                int startIndex = getLastReadLineNumber();
                for (int i = startIndex; i < dataArray.length; i++)
                {
                    createAndAppendTrendRecord(dataArray[i].trim(), pointDeviceExt,
                            conn, stationName, headerList, sbcDevice);
                    setLastReadLineNumber(getLastReadLineNumber() + 1);
                }
            }
            finally
            {
                conn.close();
            }
        }
        else
        {
            SbcUtil.log_driver
                    .log(Level.SEVERE,
                            "History service not found!!!"
                                    + " or incorrect response data");
        }
    }

    private void createHistoryObject(BSbcPointDeviceExt pointDeviceExt,
            HistoryDatabaseConnection conn, String stationName,
            List<String> headerList, BSbcDevice device)
    {
        // An empty associatedPoints string yields one empty header.
        String[] headers = getAssociatedPoints().split(
                BSbcHDLog.DELIMETER);
        for (int j = 0; j < headers.length; j++)
        {
            String header = headers[j].trim();
            String ord = pointDeviceExt.getNavOrd().encodeToString()
                    .concat(getPointNav(header));
            try
            {
                BControlPoint point = (BControlPoint) BOrd.make(ord)
                        .resolve()
                        .get();
                if (null != point)
                {
                    // The history name is the device slot name, DOT, and the header, escaped as one
                    // path segment. createAndAppendTrendRecord must build it the same way to find
                    // the history.
                    String historyName = SlotPath.unescape(device.getName()
                            .concat(BSbcHDLog.DOT).concat(header));
                    createHistoryForPoint(conn, stationName,
                            SlotPath.escape(historyName), device, point);
                }
            }
            catch (UnresolvedException e)
            {
                SbcUtil.log_driver
                        .log(Level.FINEST,
                                "Point not exists or not imported as part of Offline Engineering");
            }
            // Added even when the point does not resolve, so headerList keeps the same order as
            // the value columns.
            headerList.add(header);
        }
    }

    private static final int MILLI_SECONDS = 1000;
    private static final int POINT_INFO_INDEX = 3;
    private static final String HEADER_IGNORE = "(s";
    private static final int MAX = Integer.MAX_VALUE;

    /**
     * Append the history records for the point.
     *
     * @param line
     *            Historical response data.
     * @param pointDeviceExt
     *            PointDeviceExt of SBC driver.
     * @param conn
     *            DB connection.
     * @param stationName
     *            station name.
     * @param headerList
     *            associated poitns list.
     * @param device
     *            SbcDevice object.
     */
    private void createAndAppendTrendRecord(String line,
            BSbcPointDeviceExt pointDeviceExt, HistoryDatabaseConnection conn,
            String stationName, List<String> headerList, BSbcDevice device)
    {
        int headerIndex = 0;
        // Lines starting with HEADER_IGNORE carry no sample. They are dropped before the timestamp
        // parse, which would fail on them.
        if (line.startsWith(HEADER_IGNORE))
        {
            return;
        }
        String[] values = line.split(DELIMETER);
        // Captured once per line, before any update at the end or inside changeTimeToUtc, so every
        // column of the line uses the same baseline.
        long lastProcessedTime = getLastProcessed();
        String timeStamp = values[0].trim();
        // The first field holds seconds. Example: 1500000000 becomes 1500000000000 ms. A
        // non-numeric field throws NumberFormatException, which aborts the poll in doExecute.
        long timeInMilliSec = Long.parseLong(timeStamp) * MILLI_SECONDS;
        // Value columns start at POINT_INFO_INDEX and map in order onto headerList. Columns 1 and
        // 2 are never read. A line with more value columns than associated points makes
        // headerList.get throw.
        for (int j = POINT_INFO_INDEX; j < values.length; j++)
        {
            try
            {
                String header = headerList.get(headerIndex).trim();
                String ord = pointDeviceExt.getNavOrd().encodeToString()
                        .concat(getPointNav(header));
                BControlPoint point = (BControlPoint) BOrd.make(ord)
                        .resolve()
                        .get();
                if (null != point)
                {
                    String historyName = SlotPath.unescape(device.getName()
                            .concat(BSbcHDLog.DOT).concat(header));
                    BIHistory history = conn.getHistory(BHistoryId.make(
                            stationName, SlotPath.escape(historyName)));
                    BTimeZone timeZone = device.getDeviceInformation()
                            .getPcdTimeZone();
                    BAbsTime outputTime = calculateDSTTime(timeInMilliSec,
                            timeZone, lastProcessedTime);
                    createTrendRecord(outputTime, conn, history,
                            values[j].trim(), point, timeInMilliSec, timeZone);
                }
            }
            catch (UnresolvedException e)
            {
                SbcUtil.log_driver
                        .log(Level.WARNING,
                                "Point not exists or not imported as part of Offline Engineering ",
                                e);
            }
            // Advanced even when the point does not resolve, so later columns stay aligned with
            // their headers.
            headerIndex++;
        }
        // lastProcessed only moves forward.
        if (timeInMilliSec > lastProcessedTime)
        {
            setLastProcessed(timeInMilliSec);
        }
    }

    /**
     * Create history records for the point.
     *
     * @param outputTime
     *            Output time.
     * @param conn
     *            Database connection.
     * @param history
     *            BIHistory object.
     * @param pointValue
     *            point value.
     * @param point
     *            BControlPoint object.
     * @param timeInMilliSec
     *            timestamp.
     * @param timeZone
     *            Timezone.
     */
    private void createTrendRecord(BAbsTime outputTime,
            HistoryDatabaseConnection conn, BIHistory history,
            String pointValue, BControlPoint point, long timeInMilliSec,
            BTimeZone timeZone)
    {
        if (outputTime != null)
        {
            BITable<BHistoryRecord> collection = conn.timeQuery(history,
                    outputTime, outputTime);
            BIRandomAccessTable historyDatas = Tables.slurp(collection);
            // An existing record at this exact timestamp means the line was already stored. This
            // keeps re-reading a file from line 0, after a reset or a file change, from appending
            // duplicates.
            if (historyDatas.size() <= 0)
            {
                BTrendRecord record = getTrendRecord(point, pointValue);
                appendHistory(conn, point, history, outputTime, record);
            }
        }
        else
        {
            if (SbcUtil.log_driver.isLoggable(Level.FINEST))
            {
                SbcUtil.log_driver.log(Level.FINEST, "Received old record: "
                        + BAbsTime.make(timeInMilliSec, timeZone)
                                .toString(BFacets
                                        .make("showSeconds",
                                                BBoolean.TRUE)));
            }
        }
    }

    /**
     * Calculate DST time for the point.
     *
     * @param recordTime
     *            Point record time.
     * @param tz
     *            time zone.
     * @param lastProcessedTime
     *            the lastProcessed baseline of the line.
     *
     * @return startTime to be adjusted
     */
    private BAbsTime calculateDSTTime(long recordTime, BTimeZone tz,
            long lastProcessedTime)
    {
        // Record times are local clock values from the controller and are turned into UTC millis
        // by subtracting offsets. Offsets are in milliseconds. Without DST, UTC+1 (3600000) turns
        // a 12:00 local value into 11:00 UTC.
        int dstAdjustment = tz.getDaylightAdjustment();
        BAbsTime recordDate = BAbsTime.make(recordTime, BTimeZone.UTC);
        if (dstAdjustment != 0)
        {
            // DST boundaries come from the rules of the record's own year.
            long startTime = tz
                    .getDaylightStartRule()
                    .getTime(recordDate.getYear(), tz, 0)
                    .getMillis();
            long endTime = tz.getDaylightEndRule()
                    .getTime(recordDate.getYear(), tz, 0)
                    .getMillis();
            // Boundaries are shifted by offset plus daylight adjustment so they can be compared
            // with local clock values.
            startTime += tz.getUtcOffset() + tz
                    .getDaylightAdjustment();
            endTime += tz.getUtcOffset() + tz.getDaylightAdjustment();
            // Before DST start only the standard offset applies. Values at or past lastProcessed
            // go to handleDstTime. Values between DST start and lastProcessed go to
            // changeTimeToUtc. With lastProcessed at 0, every value after DST start takes the
            // middle branch.
            if (recordTime < startTime)
            { // before forward dst
                recordTime = recordTime - tz.getUtcOffset();
                return BAbsTime.make(recordTime, tz);
            }
            else if (recordTime >= lastProcessedTime)
            { // after dst
                return handleDstTime(recordTime, endTime, tz);
            }
            else
            {// converting dst to local
                return changeTimeToUtc(recordTime, endTime, lastProcessedTime, tz);
            }
        }
        else
        {// without dst
            recordTime = recordTime + (tz.getUtcOffset() * -1);
            return BAbsTime.make(recordTime, tz);
        }
    }

    /**
     * Update DST time.
     *
     * @param recordTime
     *            Point record time.
     * @param endTime
     *            DST endTime.
     * @param tz
     *            time zone.
     *
     * @return BAbsTime
     */
    private BAbsTime handleDstTime(long recordTime, long endTime, BTimeZone tz)
    {
        // Before DST end, both offset and adjustment are removed. Example: UTC-5 with 1 h DST
        // gives -18000000 + 3600000, so 14400000 is added.
        if (recordTime < endTime)
        {
            recordTime -= tz.getUtcOffset() + tz
                    .getDaylightAdjustment(); // during
            // backward dst
            return BAbsTime.make(recordTime, tz);
        }
        else if (tz.getUtcOffset() < 0)
        {
            recordTime -= tz.getUtcOffset() + tz
                    .getDaylightAdjustment();
        }
        else
        {
            recordTime -= tz.getUtcOffset();
        }
        return BAbsTime.make(recordTime, tz);
    }

    /**
     * Convert local time to utc time.
     *
     * @param recordTime
     *            Point record time.
     * @param endTime
     *            DST endTime.
     * @param lastProcessedTime
     *            the lastProcessed baseline of the line.
     * @param tz
     *            time zone.
     *
     * @return BAbsTime
     */
    private BAbsTime changeTimeToUtc(long recordTime, long endTime,
            long lastProcessedTime, BTimeZone tz)
    {
        // Past DST end, the baseline is rounded up to the next multiple of 3600 and stored as
        // lastProcessed. The unit is ms. Example: 1000000 gives remainder 2800 and becomes
        // 1000800. An exact multiple still gains a full 3600.
        if (recordTime > endTime)
        {
            long remainder = lastProcessedTime % 3600;
            long roundUp = 3600 - remainder;
            lastProcessedTime = (lastProcessedTime + roundUp);
            setLastProcessed(lastProcessedTime);
            recordTime -= tz.getUtcOffset();
            return BAbsTime.make(recordTime, tz);
        }
        else
        {
            long combinedOffset = tz.getUtcOffset() + tz
                    .getDaylightAdjustment();
            // Half the combined offset, as a positive value. Example: 3600000 + 3600000 gives
            // 3600000.
            long halfOffset = combinedOffset / 2;
            if (halfOffset < 0)
            {
                halfOffset = halfOffset * -1;
            }
            long shiftedTime = recordTime + halfOffset;
            if (shiftedTime > endTime)
            {
                recordTime -= tz.getUtcOffset();
                return BAbsTime.make(recordTime, tz);
            }

        }
        // null marks the value as already covered. createTrendRecord logs it as an old record and
        // skips it.
        return null;
    }

    /**
     * To append history with the newer records.
     *
     * @param conn
     *            database connection.
     * @param point
     *            BControloPoint.
     * @param history
     *            BIhistory.
     * @param time
     *            Point value timestamp
     * @param record
     *            value
     */
    private void appendHistory(HistoryDatabaseConnection conn,
            BControlPoint point, BIHistory history, BAbsTime time,
            BTrendRecord record)
    {
        if (null != record)
        {
            record.setTimestamp(time);
            conn.append(history, record);
        }
        else
        {
            SbcUtil.log_driver.log(Level.FINEST,
                    "Not supported point type: " + point.getType());
        }
    }

    /**
     * To retrieve TrendRecords respectively to the point values.
     *
     * @param point
     *            BControlPoint.
     * @param value
     *            value
     * @return TrendRecord
     */
    public BTrendRecord getTrendRecord(BControlPoint point, String value)
    {
        if ((point instanceof BNumericPoint))
        {
            BNumericTrendRecord numericRecord = new BNumericTrendRecord();
            // A non-numeric value throws NumberFormatException, which ends the current poll.
            numericRecord.setValue(Double.parseDouble(value));
            return numericRecord;
        }
        else if ((point instanceof BBooleanPoint))
        {
            BBooleanTrendRecord booleanRecord = new BBooleanTrendRecord();
            // Only "true", in any case, gives true. Values such as "1" give false.
            booleanRecord.setValue((Boolean.parseBoolean(value)));
            return booleanRecord;
        }
        else if ((point instanceof BStringPoint))
        {
            BStringTrendRecord stringRecord = new BStringTrendRecord();
            stringRecord.setValue(value);
            return stringRecord;
        }
        else
        {
            // null means the point type is not supported. appendHistory logs it at FINEST and
            // appends nothing.
            return null;
        }
    }

    /**
     * Method used to get ord of the given discovered point.
     *
     * @param pointName
     *            point name of the SIP data
     * @return Point ord.
     */
    public String getPointNav(String pointName)
    {
        final StringBuilder pointNav = new StringBuilder();
        // String.split takes a regex, so the dot is escaped. Example: "AHU.Temp" becomes
        // "/AHU/Temp", with each token slot-escaped.
        final String[] pointPathTokens = pointName.split("\\" + DOT);
        for (String token : pointPathTokens)
        {
            pointNav.append("/");
            pointNav.append(SlotPath.escape(token));
        }
        return pointNav.toString();
    }

    /**
     * This method used to fetch the history data from the controller.
     *
     * @param fileName
     *            name of the file to fetch
     * @param webRequest
     *            webRequest object
     * @throws Exception
     *             when the history request fails.
     */
    private void fetchHistory(String fileName, SbcWebRequest webRequest)
            throws Exception
    {
        BSbcDevice sbcDevice = (BSbcDevice) SbcUtil.getParentDevice(this);
        // File name, memory and folder are inserted as they are into a raw HTTP/1.1 request line.
        // They must not contain spaces, '&' or line breaks.
        String data = "GET /cgi-bin/ftp.json?get=" + fileName + "&pwd=/"
                + getMemory() + ":" + getFolder() + "&usr="
                + sbcDevice.getFtpUsername() + ","
                + SbcUtil.getPassword(sbcDevice.getFtpPassword())
                + " HTTP/1.1\r\nHost: localhost\r\nUser-Agent: "
                + "Saia.Net/2.1\r\nContent-Length: 0\r\n\r\n";
        webRequest.sendWebRequest(data, sbcDevice);
        // Compares with the stored property, which sendHDLogRequest only updates after its loop.
        // So every file fetched in a poll, except a grown copy of the stored one, restarts at line
        // 0. Example: stored file read to line 120 grows to 150 lines, and only lines 120 to 149
        // are parsed.
        if (!getLastFile().equals(fileName))
        {
            setLastReadLineNumber(0);
        }
        parseAndMapHistoryData(
                webRequest.getDataArrayFromResponse(webRequest
                        .getResponseString(sbcDevice)), sbcDevice);
    }

    /**
     * Method used to fetch the new or grown HD log files from the controller.
     *
     * @throws Exception
     *             when history fetch failed.
     */
    public void sendHDLogRequest() throws Exception
    {
        // The folder is read once from controller memory at Address, and only while it still holds
        // the default and an Address is set. After that the stored value is reused.
        if ("NO PATH".equalsIgnoreCase(getFolder())
                && !"".equalsIgnoreCase(getAddress()))
        {
            setFolder(getHDLogPath());
        }
        SbcWebRequest webRequest = new SbcWebRequest();
        // Authentication must come before the listing request, which reuses the same
        // SbcWebRequest.
        webRequest.authenticateHttpConnection((BSbcDevice) SbcUtil
                .getParentDevice(this));
        JSONArray arrayOfFiles = getFileArray(webRequest);
        Map<Date, JSONObject> filteredHistoryFiles = getFilteredHdlogs(arrayOfFiles);
        // Becomes true once the stored last file has been reached unchanged or any file has been
        // fetched. From then on every later file in the listing is fetched.
        boolean lastFileReached = false;
        String lastSelectedFile = getLastFile();
        int lastFileSize = getFileSize();
        try
        {
            for (Date date : filteredHistoryFiles.keySet())
            {
                JSONObject jsonObject = filteredHistoryFiles.get(date);
                boolean isDirectory = Boolean.parseBoolean(jsonObject
                        .get(IS_DIRECTORY)
                        .toString());
                String selectedFile = jsonObject.get("name").toString();
                String fileExtension = selectedFile
                        .substring(selectedFile.lastIndexOf('.') + 1);
                SbcUtil.log_driver.log(Level.FINEST,
                        "Selected file for fetching history data: "
                                + selectedFile);
                // Directories and IDX files carry no samples. A name without '.' is treated whole
                // as its extension.
                if (!isDirectory && !"IDX".equalsIgnoreCase(fileExtension))
                {
                    int fileSize = Integer.parseInt(jsonObject.get("size")
                            .toString());
                    // Files arrive in ascending date order. Until the stored last file has been
                    // reached, a file is skipped if its name differs from the stored one, or if it
                    // is that file and has not grown. Example: stored B with size 500, listing A,
                    // B, C. A is skipped. B at 500 is skipped and marks the stored file as
                    // reached, so C is fetched. B at 700 is fetched again, then C. With no stored
                    // file, every file is fetched.
                    if (!"".equalsIgnoreCase(getLastFile()) && !lastFileReached
                            && (!getLastFile().equalsIgnoreCase(selectedFile)
                                    || fileSize <= getFileSize()))
                    {
                        if (getLastFile().equalsIgnoreCase(selectedFile)
                                && fileSize == getFileSize())
                        {
                            lastFileReached = true;
                        }
                        continue;
                    }
                    else
                    {
                        fetchHistory(selectedFile, webRequest);
                        lastSelectedFile = selectedFile;
                        lastFileSize = fileSize;
                        lastFileReached = true;
                    }
                }
            }
        }
        finally
        {
            // Runs even when a fetch throws, so the next poll resumes after the last file that
            // completed. The file that failed keeps its old name and size here and is retried.
            setLastFile(lastSelectedFile);
            setFileSize(lastFileSize);
        }
    }

    /**
     * To get the default path for hd log where it exists in the controller.
     *
     * @return String file path.
     * @throws SbcException
     *             when history file path not retrieved properly.
     */
    private String getHDLogPath() throws SbcException
    {
        try
        {
            BSbcDevice sbcDevice = (BSbcDevice) SbcUtil.getParentDevice(this);
            return sbcDevice.sendRequestForTextByMemory(getAddress());
        }
        catch (Exception e)
        {
            throw new SbcException(
                    "Fail to get HDLog path from the PCD", e);
        }
    }

    /**
     * To get the HD logs filtered by name.
     *
     * @param array
     *            JSONArray of files retrieved from controller.
     * @return filteredHistoryFiles Filtered HD log files.
     * @throws java.text.ParseException
     *             when history file parsing fails.
     */
    private Map<Date, JSONObject> getFilteredHdlogs(JSONArray array)
            throws ParseException
    {
        String hdlogName = getHdLogName();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        // TreeMap keys the files by date so the poll loop visits them oldest first. Two files with
        // the same date collapse, and the later one in the listing wins.
        Map<Date, JSONObject> map = new TreeMap<>();
        for (int i = 0; i < array.length(); i++)
        {
            JSONObject jsonObject = array.getJSONObject(i);
            String selectedFile = jsonObject.get("name").toString();
            int lastIndex = selectedFile.lastIndexOf('_');
            if (lastIndex > -1)
            {
                String fileNameStartsWithHdlogname = selectedFile.substring(0,
                        lastIndex);
                if (hdlogName.equalsIgnoreCase(fileNameStartsWithHdlogname))
                {
                    // Skips one character after the '_' and parses up to the last '.' as yyMMdd. A
                    // name without '.' makes substring throw. A date that does not parse throws
                    // ParseException before any file is processed, so the stored state is
                    // untouched.
                    String dateString = selectedFile.substring(lastIndex + 2,
                            selectedFile.lastIndexOf('.'));
                    Date date = sdf.parse(dateString);
                    map.put(date, jsonObject);
                }
            }
        }
        SbcUtil.log_driver.log(Level.FINEST, "Filtered and Sorted History files: "
                + map.values());
        return map;
    }

    /**
     * @deprecated. To get array of files contains in the string as response
     *             message.
     * @param response.
     *            response.
     * @return String string
     */
    @Deprecated
    public String getJsonStringArray(String response)
    {
        final String[] lines = response.split("\n");
        final int index = getDataIndex(lines);
        return lines[index];
    }

    /**
     * To get the index of the line following the first empty line of the
     * response.
     *
     * @param lines
     *            response.
     * @return index .
     */
    private int getDataIndex(String[] lines)
    {
        // Returns the index after the first blank line, or -1 when there is none. lines[-1] then
        // throws.
        int index = -1;
        for (int i = 0; i < lines.length; i++)
        {
            if ("".equalsIgnoreCase(lines[i].trim()))
            {
                index = i + 1;
                break;
            }
        }
        return index;
    }

    /**
     * To get array of files with in json array.
     *
     * @param webRequest
     *            webRequest.
     * @return json array.
     */
    private JSONArray getFileArray(SbcWebRequest webRequest)
            throws Exception
    {
        // Any failure here, including an empty response, is thrown, so the poll fetches nothing
        // and doExecute reports it.
        try
        {
            BSbcDevice sbcDevice = (BSbcDevice) SbcUtil.getParentDevice(this);
            String data = "GET /cgi-bin/ftp.json?dir=/" + getMemory() + ":"
                    + getFolder() + "&usr="
                    + sbcDevice.getFtpUsername() + ","
                    + SbcUtil.getPassword(sbcDevice
                            .getFtpPassword())
                    + " HTTP/1.1\r\nHost: localhost\r\n"
                    + "User-Agent: Saia.Net/2.1\r\nContent-Length: 0\r\n\r\n";
            webRequest.sendWebRequest(data, sbcDevice);
            String[] dataArray = webRequest.getDataArrayFromResponse(webRequest
                    .getResponseString(sbcDevice));
            // Only the first data line of the response is parsed as the listing.
            String jsonString = dataArray[0].trim();
            SbcUtil.log_driver.log(Level.FINEST, "History files: " + jsonString);
            if (null != jsonString)
            {
                return new JSONArray(jsonString);
            }
        }
        catch (Exception exp)
        {
            if (SbcUtil.log_driver.isLoggable(Level.FINER))
            {
                SbcUtil.log_driver
                        .log(Level.FINER,
                                "Unable to find hd log data files from the controller."
                                        + " Please check is the data files available "
                                        + "in controller or check ftp user name and password.");
            }
            throw exp;
        }
        return new JSONArray();
    }

    /**
     * To reset the properties.
     */
    public void doResetHDLog()
    {
        // After a reset, every matching file is fetched from line 0 on the next poll. Existing
        // records are not duplicated because of the timestamp check in createTrendRecord.
        setLastFile("");
        setFileSize(-1);
        setLastProcessed(0l);
        setLastReadLineNumber(0);
    }

    /**
     * To link the history data files with history management in the assigned
     * point
     */
    private void linkHDLogWithAssociatedPoints()
    {
        final BSbcDevice device = (BSbcDevice) SbcUtil.getParentDevice(this);
        BSbcPointDeviceExt pointDeviceExt = device.getPoints();
        final String[] pointList = getAssociatedPoints().split(
                DELIMETER);
        for (int j = 0; j < pointList.length; j++)
        {
            final String pointName = pointList[j].trim();
            final String ord = pointDeviceExt.getNavOrd().encodeToString()
                    .concat(getPointNav(pointName));

            try
            {
                final BControlPoint sbcPoint = (BControlPoint) BOrd.make(ord)
                        .resolve().get();
                if (sbcPoint != null)
                {
                    // The ord uses the device display name, escaped together with DOT and the point
                    // name as one segment.
                    final String sbcHDPath = "history:/"
                            + Sys.getStation().getStationName()
                            + "/"
                            + SlotPath
                                    .escape(device.getDisplayName(null) + DOT
                                            + pointName);
                    // Updates the dynamic slot when present. Otherwise it is added as read-only
                    // and hidden, so repeated starts do not add it twice.
                    if (sbcPoint.get("linkedLogLocation") != null)
                    {
                        sbcPoint.set("linkedLogLocation",
                                BOrd.make(sbcHDPath));
                    }
                    else
                    {
                        sbcPoint.add("linkedLogLocation",
                                BOrd.make(sbcHDPath), Flags.READONLY | Flags.HIDDEN);
                    }
                }
            }
            catch (UnresolvedException e)
            {
                SbcUtil.log_driver
                        .log(Level.FINEST,
                                "Point not exists or not imported"
                                        + " as part of Offline Engineering");
            }
        }
    }

}
