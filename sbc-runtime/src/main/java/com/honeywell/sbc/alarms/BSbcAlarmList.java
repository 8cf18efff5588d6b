package com.honeywell.sbc.alarms;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.bean.AlarmRecordBean;
import com.honeywell.sbc.common.BSbcWorker;
import com.honeywell.sbc.common.SbcAlarmHandlingQueueManager;
import com.honeywell.sbc.enums.BSbcAlarmConfigEnum;
import com.honeywell.sbc.exception.SbcAlarmHandlingException;
import com.honeywell.sbc.util.SbcUtil;
import com.honeywell.sbc.web.SbcWebRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BFormat;
import javax.baja.util.BNameMap;
import javax.baja.util.BUuid;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * Class represents Saia Burgess Alarm Lists
 */
@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "alarmListName", type = "String", defaultValue = "NO NAME"),
        @NiagaraProperty(name = "alarmListNumber", type = "int", defaultValue = "-1"),
        @NiagaraProperty(name = "deleteMode", type = "int", defaultValue = "-1"),
        @NiagaraProperty(name = "memoryAddress", type = "int", defaultValue = "-1"),
        @NiagaraProperty(name = "symbolName", type = "String", defaultValue = "", flags = Flags.HIDDEN | Flags.READONLY),
        @NiagaraProperty(name = "alarmTextFileLocation", type = "BOrd", defaultValue = "BOrd.DEFAULT", flags = Flags.HIDDEN | Flags.READONLY),
        @NiagaraProperty(name = "alarmConfigType", type = "BSbcAlarmConfigEnum", defaultValue = "BSbcAlarmConfigEnum.DDCSuite", flags = Flags.HIDDEN),
        @NiagaraProperty(name = "supportedLanguages", type = "String", defaultValue = "", flags = Flags.HIDDEN | Flags.READONLY),
        @NiagaraProperty(name = "language", type = "BDynamicEnum", defaultValue = "BDynamicEnum.make(0,BEnumRange.make(new String[] {\"EN\"}))"),
        @NiagaraProperty(name = "alarmClass", type = "baja:String", defaultValue = "BString.make(\"defaultAlarmClass\")", facets = {
                @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"alarm:AlarmClassFE\")"),
                @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "BString.make(\"alarm:AlarmClassEditor\")")}),
        @NiagaraProperty(name = "pollStatus", type = "boolean", defaultValue = "false", flags = Flags.HIDDEN | Flags.READONLY),
        @NiagaraProperty(name = "alarmTexts", type = "BNameMap", defaultValue = "BNameMap.DEFAULT", flags = Flags.HIDDEN | Flags.READONLY),
        @NiagaraProperty(name = "ackPending", type = "String", defaultValue = "", flags = Flags.HIDDEN | Flags.READONLY),
        @NiagaraProperty(name = "forcePending", type = "String", defaultValue = "", flags = Flags.HIDDEN | Flags.READONLY),
        @NiagaraProperty(name = "worker", type = "BSbcWorker", defaultValue = "new BSbcWorker()", flags = Flags.HIDDEN)
})
@NiagaraActions({
        @NiagaraAction(name = "execute", flags = Flags.HIDDEN | Flags.ASYNC),
        @NiagaraAction(name = "acknowledgeAlarms", flags = Flags.HIDDEN | Flags.ASYNC),
        @NiagaraAction(name = "forceClearAlarms", flags = Flags.HIDDEN | Flags.ASYNC),
        @NiagaraAction(name = "loadToStation", flags = Flags.HIDDEN),
        @NiagaraAction(name = "loadToQueue", flags = Flags.HIDDEN | Flags.ASYNC),
        @NiagaraAction(name = "loadAlarmTexts", flags = Flags.HIDDEN | Flags.ASYNC)
})
public class BSbcAlarmList extends BComponent {

    public static final Property alarmListName =
            newProperty(0, "NO NAME", null);

    public String getAlarmListName() {
        return getString(alarmListName);
    }

    public void setAlarmListName(String v) {
        setString(alarmListName, v, null);
    }

    public static final Property alarmListNumber =
            newProperty(0, -1, null);

    public int getAlarmListNumber() {
        return getInt(alarmListNumber);
    }

    public void setAlarmListNumber(int v) {
        setInt(alarmListNumber, v, null);
    }

    public static final Property deleteMode =
            newProperty(0, -1, null);

    public int getDeleteMode() {
        return getInt(deleteMode);
    }

    public void setDeleteMode(int v) {
        setInt(deleteMode, v, null);
    }

    public static final Property memoryAddress =
            newProperty(0, -1, null);

    public int getMemoryAddress() {
        return getInt(memoryAddress);
    }

    public void setMemoryAddress(int v) {
        setInt(memoryAddress, v, null);
    }

    public static final Property symbolName =
            newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

    public String getSymbolName() {
        return getString(symbolName);
    }

    public void setSymbolName(String v) {
        setString(symbolName, v, null);
    }

    public static final Property alarmTextFileLocation =
            newProperty(Flags.HIDDEN | Flags.READONLY, BOrd.DEFAULT, null);

    public BOrd getAlarmTextFileLocation() {
        return (BOrd) get(alarmTextFileLocation);
    }

    public void setAlarmTextFileLocation(BOrd v) {
        set(alarmTextFileLocation, v, null);
    }

    public static final Property alarmConfigType =
            newProperty(Flags.HIDDEN, BSbcAlarmConfigEnum.DDCSuite, null);

    public BSbcAlarmConfigEnum getAlarmConfigType() {
        return (BSbcAlarmConfigEnum) get(alarmConfigType);
    }

    public void setAlarmConfigType(BSbcAlarmConfigEnum v) {
        set(alarmConfigType, v, null);
    }

    public static final Property supportedLanguages =
            newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

    public String getSupportedLanguages() {
        return getString(supportedLanguages);
    }

    public void setSupportedLanguages(String v) {
        setString(supportedLanguages, v, null);
    }

    public static final Property language =
            newProperty(0, BDynamicEnum.make(0, BEnumRange.make(new String[]{"EN"})), null);

    public BDynamicEnum getLanguage() {
        return (BDynamicEnum) get(language);
    }

    public void setLanguage(BDynamicEnum v) {
        set(language, v, null);
    }

    public static final Property alarmClass =
            newProperty(0, BString.make("defaultAlarmClass"),
                    BFacets.make(BFacets.make("fieldEditor", BString.make("alarm:AlarmClassFE")),
                            BFacets.make("uxFieldEditor", BString.make("alarm:AlarmClassEditor"))));

    public String getAlarmClass() {
        return getString(alarmClass);
    }

    public void setAlarmClass(String v) {
        setString(alarmClass, v, null);
    }

    public static final Property pollStatus =
            newProperty(Flags.HIDDEN | Flags.READONLY, false, null);

    public boolean getPollStatus() {
        return getBoolean(pollStatus);
    }

    public void setPollStatus(boolean v) {
        setBoolean(pollStatus, v, null);
    }

    public static final Property alarmTexts =
            newProperty(Flags.HIDDEN | Flags.READONLY, BNameMap.DEFAULT, null);

    public BNameMap getAlarmTexts() {
        return (BNameMap) get(alarmTexts);
    }

    public void setAlarmTexts(BNameMap v) {
        set(alarmTexts, v, null);
    }

    public static final Property ackPending =
            newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

    public String getAckPending() {
        return getString(ackPending);
    }

    public void setAckPending(String v) {
        setString(ackPending, v, null);
    }

    public static final Property forcePending =
            newProperty(Flags.HIDDEN | Flags.READONLY, "", null);

    public String getForcePending() {
        return getString(forcePending);
    }

    public void setForcePending(String v) {
        setString(forcePending, v, null);
    }

    public static final Property worker =
            newProperty(Flags.HIDDEN, new BSbcWorker(), null);

    public BSbcWorker getWorker() {
        return (BSbcWorker) get(worker);
    }

    public void setWorker(BSbcWorker v) {
        set(worker, v, null);
    }

    public static final Action execute =
            newAction(Flags.HIDDEN | Flags.ASYNC, null);

    public void execute() {
        invoke(execute, null, null);
    }

    public static final Action acknowledgeAlarms =
            newAction(Flags.HIDDEN | Flags.ASYNC, null);

    public void acknowledgeAlarms() {
        invoke(acknowledgeAlarms, null, null);
    }

    public static final Action forceClearAlarms =
            newAction(Flags.HIDDEN | Flags.ASYNC, null);

    public void forceClearAlarms() {
        invoke(forceClearAlarms, null, null);
    }

    public static final Action loadToStation =
            newAction(Flags.HIDDEN, null);

    public void loadToStation() {
        invoke(loadToStation, null, null);
    }

    public static final Action loadToQueue =
            newAction(Flags.HIDDEN | Flags.ASYNC, null);

    public void loadToQueue() {
        invoke(loadToQueue, null, null);
    }

    public static final Action loadAlarmTexts =
            newAction(Flags.HIDDEN | Flags.ASYNC, null);

    public void loadAlarmTexts() {
        invoke(loadAlarmTexts, null, null);
    }

    @Override
    public Type getType() { return TYPE; }

    /**
     * {@code Type} instance for {@link BSbcAlarmList}
     */
    public static final Type TYPE = Sys.loadType(BSbcAlarmList.class);

    /**
     * Overriding the component {@code started()} method to set {@code pollStatus} property to {@code false}
     * every time the component is started.
     */
    @Override
    public void started() throws Exception {
        super.started();
        // Cleared on every start so that a true value left by a poll that was interrupted cannot
        // block execute from then on.
        setPollStatus(false);
    }

    /**
     * Creates and post an actions to worker.
     *
     * @param action   instance of {@code Action}
     * @param argument action argument
     * @param cx       context for the action
     * @return instance of {@code IFuture}
     */
    @Override
    public IFuture post(Action action, BValue argument, Context cx) {
        // Every posted action runs on this list's own worker instead of the caller's thread. Null
        // is returned, so a caller cannot wait on the action or read a result.
        getWorker().postAsync(new Invocation(this, action, argument, cx));
        return null;
    }

    /**
     * Overriding the {@code changed} method.
     *
     * @param property property instance
     * @param context  context for the property
     */
    public void changed(Property property, Context context) {
        // Execute when @class BSbcAlarmList is running
        if (!isRunning()) {
            return;
        }

        if (property.equals(language)) {
            // Changing the language reloads the texts. The isRunning guard keeps this from running
            // while the component is being loaded or is stopped.
            invoke(loadAlarmTexts, null);
        }
    }

    @Override
    public void atSteadyState() throws Exception {
        super.atSteadyState();
        if (!isRunning())
            return;

        // This happens only once the station is steady and running, so the alarm service can be
        // looked up.
        invoke(loadToQueue, null);
    }

    @Override
    public void stopped() throws Exception {
        super.stopped();
        // Pending acknowledgements and force clears are saved into the station on stop.
        // atSteadyState puts them back in the queue.
        invoke(loadToStation, null);
    }

    /**
     * Executed when execute action is invoked. Handles pending acknowledgements and force clears, then polls the alarms from the pcd
     */
    public void doExecute() {
        // pollStatus guards against overlap. An execute that arrives while a poll is running is
        // dropped, and the finally block clears the flag even when a step throws.
        if (!getPollStatus()) {
            try {
                setPollStatus(true);
                authenticateSbcWebRequest();
                // invoke runs these in order on the current thread, so pending acknowledgements
                // and force clears reach the PCD before the list is read again. If authentication
                // fails, that is only logged and this sequence still runs.
                invoke(acknowledgeAlarms, null);
                invoke(forceClearAlarms, null);
                sendAlarmRequest();
            } finally {
                setPollStatus(false);
            }
        }
    }

    /**
     * Authenticates web request for alarms.
     */
    private void authenticateSbcWebRequest() {
        try {
            SbcWebRequest webRequest = new SbcWebRequest();
            webRequest.authenticateHttpConnection((BSbcDevice) SbcUtil.getParentDevice(this));
        } catch (Exception e) {
            SbcUtil.sbcAlarmPoll.log(Level.SEVERE, " Device Authentication Failed before polling alarms", e);
        }
    }

    /**
     * Requests for alarm from pcd and adds if any new records are found
     */
    public void sendAlarmRequest() {
        // The list must sit two levels below a BSbcDevice. The blank device is there only so that
        // the log in the catch has something to dereference if that lookup fails.
        BSbcDevice device = new BSbcDevice();
        try {
            device = (BSbcDevice) this.getParent().getParent();
            // The identifiers depend on each other: the name is read by memory address, the number
            // is opened by name, and the delete mode is read by number. Each step runs only while
            // its value still holds its default "unknown" sentinel ("NO NAME" or -1). A fetch that
            // fails resets its sentinel and throws, which ends this poll before any alarms are
            // fetched and retries it on the next poll.
            if ("NO NAME".equals(getAlarmListName()) && getMemoryAddress() != -1) {
                fetchAlarmListName(device);
            }
            if (getAlarmListNumber() == -1 && !"NO NAME".equals(getAlarmListName())) {
                fetchAlarmListNumber(device);
            }
            if (getDeleteMode() == -1 && getAlarmListNumber() >= 0) {
                fetchAlarmListDeleteMode(device);
            }
            String alarmsResponseArr[] = getAlarmsFromPcd(device);
            // A null response adds nothing.
            if (alarmsResponseArr != null) {
                addAlarmsToNiagara(alarmsResponseArr);
            }
        } catch (Exception e) {
            SbcUtil.sbcAlarmPoll.log(Level.SEVERE, "Error occurred during polling alarms in device - " + device.getIpAddress() + ":" +
                    device.getStationId(), e);
        }
    }

    /**
     * Fetches the alarm list name from PCD using S-BUS TEXT command
     *
     * @param device - Instance of BSbcDevice
     */
    private void fetchAlarmListName(BSbcDevice device) {
        try {
            // The memory address is sent as a decimal string. An empty reply counts as a failure,
            // so the name goes back to "NO NAME".
            String listName = device.sendRequestForTextByMemory(Integer.toString(this.getMemoryAddress()));
            if ("".equals(listName)) {
                throw new SbcAlarmHandlingException(" AlarmListName not received from the pcd. Expected text. Received empty string");
            }
            this.setAlarmListName(listName);
        } catch (Exception e) {
            this.setAlarmListName("NO NAME");
            throw new SbcAlarmHandlingException("Error occurred while fetching alarm list name using S-BUS TEXT Command ", e);
        }
    }

    /**
     * Get all the alarms from the pcd associated for this alarm list
     *
     * @param device - Instance of BSbcDevice
     * @return Array of Strings or NULL
     */
    private String[] getAlarmsFromPcd(BSbcDevice device) {
        String alarmUrl = getUrlToFetchAlarms();
        SbcWebRequest sbcWebRequest = new SbcWebRequest();
        String[] responseArray = null;
        try {
            sbcWebRequest.sendWebRequest(alarmUrl, device);
            String responseStr = sbcWebRequest.getResponseString(device);
            responseArray = sbcWebRequest.getDataArrayFromResponse(responseStr);
        } catch (Exception e) {
            throw new SbcAlarmHandlingException("Error occurred while fetching alarms from pcd ", e);
        }
        return responseArray;
    }

    /**
     * Add the new alarm records to the niagara and update the existing ones
     *
     * @param alarmsResponseArr - Response Array of type String
     */
    private void addAlarmsToNiagara(String[] alarmsResponseArr) {
        List<AlarmRecordBean> alarmBeanList = prepareListOfAlarmRecords(alarmsResponseArr);
        for (AlarmRecordBean alarmRecordBean : alarmBeanList) {
            try {
                int alarmTypeId = alarmRecordBean.getAlarmTypeId();
                BSbcAlarmSource alarmSource = getAlarmSource(alarmTypeId);
                // A source is created only for a record that is active (counter not 0) and has an
                // on time. A record for an unknown type id that fails this test is ignored.
                if (alarmSource == null && alarmRecordBean.getCounter() != 0 && !alarmRecordBean.getTimeOn().equals(BAbsTime.NULL)) {
                    alarmSource = createAlarmSource(alarmTypeId);
                    addAlarm(alarmRecordBean, alarmSource, true);
                } else if (alarmSource != null) {
                    updateAlarm(alarmRecordBean, alarmSource);
                }
            } catch (Exception e) {
                // One bad record is logged and the rest of the batch is still processed.
                SbcUtil.sbcAlarmPoll.log(Level.SEVERE, " Error occurred while processing an alarm record. Polling will continue.", e);
            }
        }
    }

    /**
     * Returns the child {@link BSbcAlarmSource} named after the alarm type id
     *
     * @param alarmTypeId the alarm short code
     * @return the {@link BSbcAlarmSource} if found, otherwise null
     */
    private BSbcAlarmSource getAlarmSource(int alarmTypeId) {
        // Lookup, create and delete all escape the decimal type id the same way. If one of them
        // changed, sources would no longer be found or removed.
        return (BSbcAlarmSource) this.get(SlotPath.escape(String.valueOf(alarmTypeId)));
    }

    /**
     * Creates, adds as child and returns a {@link BSbcAlarmSource} named after the alarm type id
     *
     * @param alarmTypeId the alarm short code
     * @return the created {@link BSbcAlarmSource}
     */
    private BSbcAlarmSource createAlarmSource(int alarmTypeId) {
        BSbcAlarmSource alarmSource = new BSbcAlarmSource();
        this.add(SlotPath.escape(String.valueOf(alarmTypeId)), alarmSource, Flags.HIDDEN);
        return alarmSource;
    }

    /**
     * Removes the child {@link BSbcAlarmSource} named after the alarm type id
     *
     * @param alarmTypeId the alarm short code
     */
    private void deleteAlarmSourceComponent(int alarmTypeId) {
        this.remove(SlotPath.escape(String.valueOf(alarmTypeId)));
    }

    /**
     * Retrieve the alarm list number for this from pcd
     *
     * @param device Instance of BSbcDevice
     */
    private void fetchAlarmListNumber(BSbcDevice device) {
        try {
            String alarmListNrUrl = getUrlForAlarmListNr();
            SbcWebRequest sbcWebRequest = new SbcWebRequest();
            sbcWebRequest.sendWebRequest(alarmListNrUrl, device);
            String responseStr = sbcWebRequest.getResponseString(device);
            String[] responseArray = sbcWebRequest.getDataArrayFromResponse(responseStr);
            // Only the first response line is used, trimmed. A missing line, a non-number or a
            // negative value all reset the number to -1 and throw.
            int listNumber = Integer.parseInt(responseArray[0].trim());
            if (listNumber < 0) {
                throw new SbcAlarmHandlingException("Invalid Alarm List Number received. Expected value greater than or equal to 0. Received " + listNumber);
            } else {
                this.setAlarmListNumber(listNumber);
            }
        } catch (Exception e) {
            this.setAlarmListNumber(-1);
            throw new SbcAlarmHandlingException("Error occurred while fetching alarm list number ", e);
        }
    }

    /**
     * Retrieve the alarm list delete mode for this from pcd
     *
     * @param device - Instance of BSbcDevice
     */
    private void fetchAlarmListDeleteMode(BSbcDevice device) {
        try {
            String delModeUrl = getUrlToFetchDelMode();
            SbcWebRequest sbcWebRequest = new SbcWebRequest();
            sbcWebRequest.sendWebRequest(delModeUrl, device);
            String responseStr = sbcWebRequest.getResponseString(device);
            String[] responseArray = sbcWebRequest.getDataArrayFromResponse(responseStr);
            String[] alarmListConfigArray = responseArray[0].trim().split(";");
            // The delete mode is the fifth semicolon field of the first response line. For
            // example, "a;b;c;d;2" gives 2. Too few fields or a non-number lands in the catch and
            // resets the mode to -1.
            int delMode = Integer.parseInt(alarmListConfigArray[4]);
            // A negative delete mode is only logged and does not throw. The value stays -1, so
            // alarms are still fetched, and the mode is asked for again on the next poll.
            if (delMode >= 0) {
                this.setDeleteMode(delMode);
            } else {
                if (SbcUtil.sbcAlarmPoll.isLoggable(Level.FINEST))
                    SbcUtil.sbcAlarmPoll.log(Level.FINEST, String.format(" Invalid Delete Mode value received. Expected value greater than or equal to 0. Received %d", delMode));
            }
        } catch (Exception e) {
            this.setDeleteMode(-1);
            throw new SbcAlarmHandlingException("Error occurred while fetching delete mode for alarm list ", e);
        }
    }

    /**
     * Gets the Url for Fetching Alarm List Delete Mode
     *
     * @return String of Url
     */
    private String getUrlToFetchDelMode() {
        StringBuilder delModeUrl = new StringBuilder();
        delModeUrl.append("GET /cgi-bin/alarm.exe?").append(getAlarmListNumber()).append("&cfg")
                .append(" HTTP/1.1\r\nHost: localhost\r\nUser-Agent: Saia.Net/2.1\r\n\r\n");
        return delModeUrl.toString();
    }

    /**
     * Gets Url for requesting alarms from pcd
     *
     * @return String of Url
     */
    private String getUrlToFetchAlarms() {
        StringBuilder alarmUrl = new StringBuilder();
        alarmUrl.append("GET /cgi-bin/alarm.exe?").append(getAlarmListNumber()).append("&lbk&def&").append("0")
                .append(",").append("max").append(",").append("6").append(",").append("0")
                .append(" HTTP/1.1\r\nHost: localhost\r\n").append("User-Agent: Saia.Net/2.1\r\n\r\n");
        return alarmUrl.toString();
    }

    /**
     * Url for opening an alarm list for external access
     *
     * @return String of Url
     */
    private String getUrlForAlarmListNr() {
        return "GET /cgi-bin/alarm.exe?open&" + getAlarmListName() +
                " HTTP/1.1\r\nHost: localhost\r\nUser-Agent: Saia.Net/2.1\r\n\r\n";
    }

    /**
     * Retrieve alarm record from the values returned from pcd
     *
     * @param respMsg - Response message array of this alarm list from pcd
     * @return instance of alarm record
     */
    private List<AlarmRecordBean> prepareListOfAlarmRecords(String[] respMsg) {
        List<AlarmRecordBean> alarmRecordBeans = new ArrayList<>();
        for (String alarmRecord : respMsg) {
            // Marker lines "Done" and "End" (in any case) and empty lines carry no record.
            if ("Done".equalsIgnoreCase(alarmRecord) || "End".equalsIgnoreCase(alarmRecord) || "".equals(alarmRecord)) {
                continue;
            }

            //Alarm attributes are separated by semi-colon
            String alarmRow[] = alarmRecord.split(";");
            try {
                AlarmRecordBean alarmBean = new AlarmRecordBean();
                alarmBean.setAlarmTypeId(Integer.parseInt(alarmRow[0]));
                alarmBean.setCounter(Integer.parseInt(alarmRow[1]));
                setAlarmTimeOn(alarmRow[2], alarmBean);
                setAlarmTimeOff(alarmRow[3], alarmBean);
                // The source state comes from the off-time field. Empty or "0" means the alarm is
                // still active, so the state is offnormal. Any other value means normal.
                setAlarmSourceState(alarmRow[3], alarmBean);
                alarmBean.setAckState(alarmRow[4].equals("1") ? BAckState.acked : BAckState.unacked);
                setAlarmPriority(alarmRow, alarmBean);
                setAlarmDeleteMode(alarmBean);
                alarmBean.setAlarmText(getAlarmText(alarmBean.getAlarmTypeId()));
                alarmRecordBeans.add(alarmBean);
            } catch (NumberFormatException e) {
                SbcUtil.sbcAlarmPoll.log(Level.INFO, "Invalid data format: Error occurred while parsing the alarm record - " + alarmRecord, e);
            } catch (Exception e) {
                SbcUtil.sbcAlarmPoll.log(Level.INFO, "Error occurred while parsing the alarm record", e);
            }
        }
        return alarmRecordBeans;
    }

    private void setAlarmTimeOn(String hexTimeStr, AlarmRecordBean alarmBean) {
        if ("".equals(hexTimeStr) || "0".equals(hexTimeStr)) {
            alarmBean.setTimeOn(BAbsTime.NULL);
        } else {
            alarmBean.setTimeOn(getTimeAsPerSupervisorTimeZone(hexTimeStr));
        }
    }

    private void setAlarmTimeOff(String hexTimeStr, AlarmRecordBean alarmBean) {
        if ("".equals(hexTimeStr) || "0".equals(hexTimeStr)) {
            alarmBean.setTimeOff(BAbsTime.NULL);
        } else {
            alarmBean.setTimeOff(getTimeAsPerSupervisorTimeZone(hexTimeStr));
        }
    }

    private void setAlarmSourceState(String hexTimeStr, AlarmRecordBean alarmBean) {
        if ("".equals(hexTimeStr) || "0".equals(hexTimeStr)) {
            alarmBean.setAlarmSourceState(BSourceState.offnormal);
        } else {
            alarmBean.setAlarmSourceState(BSourceState.normal);
        }
    }

    private void setAlarmPriority(String[] alarmRow, AlarmRecordBean alarmBean) {
        // The priority field is read only when the row has at least 8 fields. Otherwise the
        // priority is 0.
        if (8 <= alarmRow.length) {
            alarmBean.setPriority(Integer.parseInt(alarmRow[7]));
        } else {
            alarmBean.setPriority(0);
        }
    }

    // Modes 0 to 4 map to labels. Any other value, including the unknown -1, sets no label.
    private void setAlarmDeleteMode(AlarmRecordBean alarmBean) {
        int alarmListDelMode = this.getDeleteMode();
        if (alarmListDelMode == 0) {
            alarmBean.setDelMode("All");
        } else if (alarmListDelMode == 1) {
            alarmBean.setDelMode("None");
        } else if (alarmListDelMode == 2) {
            alarmBean.setDelMode("Normal");
        } else if (alarmListDelMode == 3) {
            alarmBean.setDelMode("Ack");
        } else if (alarmListDelMode == 4) {
            alarmBean.setDelMode("Ack & Normal");
        }
    }

    private void setClearedAlarmStatus(AlarmRecordBean alarmRecordBean, BAlarmRecord newRecord) {
        try {
            if (alarmRecordBean.getCounter() == 0) {
                BAlarmRecord alarmRecord = getAlarmRecordFromDb(newRecord.getUuid());
                if (alarmRecord != null) {
                    BAbsTime timeStamp = alarmRecord.getTimestamp();
                    newRecord.setTimestamp(timeStamp);
                }
                newRecord.setNormalTime(BAbsTime.now());
                newRecord.setSourceState(BSourceState.normal);
                newRecord.setAckState(BAckState.acked);
            }
        } catch (Exception e) {
            SbcUtil.sbcAlarmPoll.log(Level.INFO, "Error occurred while setting the alarm clear state", e);
        }
    }

    /**
     * Adds the alarm record retrieved from PCD into the Niagara Alarm database
     *
     * @param alarmRecordBean - Instance of {@link AlarmRecordBean} containing alarm record information from PCD.
     * @param alarmSource     - Instance of {@link BSbcAlarmSource} containing UUID for the alarm record.
     */
    private void addAlarm(AlarmRecordBean alarmRecordBean, BSbcAlarmSource alarmSource, boolean isNewRec) {
        try {
            BSbcDevice device = (BSbcDevice) getParent().getParent();

            alarmRecordBean.setDeviceIpAddress(device.getIpAddress().getIpAddress());
            alarmRecordBean.setDevicePort(device.getIpAddress().getPort());
            alarmRecordBean.setStationNumber(device.getStationId());
            alarmRecordBean.setAlarmListName(this.getAlarmListName());

            Map<String, BIDataValue> alarmDataMap = getAlarmDataMap(alarmRecordBean);

            BFacets alarmDataFacets = BFacets.make(alarmDataMap);
            // For example, list "Boiler" with type id 12 gives "Boiler / 12".
            String sourceName = this.getAlarmListName() + " / " + alarmRecordBean.getAlarmTypeId();
            BAlarmRecord newRecord = new BAlarmRecord(alarmSource.getSystemAlarm(), this.getAlarmClass(), alarmDataFacets);

            //Setting the sourcename for the alarm of the form alarmListName / shortcode
            newRecord.addAlarmFacet("sourceName", BString.make(sourceName));

            // The uuid has to be settled before the ack and notes steps below, because those look
            // up the existing database record by this uuid. A source with no stored uuid always
            // gets a fresh one on its first record. Every other case goes through updateUUID.
            if (alarmSource.getUuid().equals("") && isNewRec) {

                newRecord.setUuid(BUuid.make());
            } else {
                updateUUID(alarmSource, newRecord, alarmRecordBean);
            }

            newRecord.setPriority(alarmRecordBean.getPriority());

            newRecord.setTimestamp(alarmRecordBean.getTimeOn());

            newRecord.setNormalTime(alarmRecordBean.getTimeOff());

            newRecord.setSourceState(alarmRecordBean.getAlarmSourceState());

            // An empty or zero off time means the alarm has not gone on the PCD, so the record
            // stays offnormal.
            if (alarmRecordBean.getTimeOff().equals(BAbsTime.NULL)) {
                newRecord.setSourceState(BSourceState.offnormal);
            }

            // Ack time and user are copied from the stored record with the same uuid, so
            // re-routing an acked alarm keeps who acknowledged it and when.
            if (BAckState.acked.equals(alarmRecordBean.getAckState())) {
                newRecord.setAckState(BAckState.acked);
                setAckDetails(newRecord);
                newRecord.setAckRequired(false);
            } else {
                newRecord.setAckState(BAckState.unacked);
                newRecord.setAckTime(BAbsTime.NULL);
                newRecord.setAckRequired(true);
            }
            // Operator notes are copied from the stored record with the same uuid, so a routed
            // update does not drop them.
            setAlarmNotes(newRecord);

            // This has to run after the source and ack state are set, because for a cleared alarm
            // (counter 0) it overrides them. The original timestamp is kept from the stored
            // record, and the alarm is marked normal now and acked. Errors here are only logged.
            setClearedAlarmStatus(alarmRecordBean, newRecord);

            //Setting Alarm Last Received Time
            alarmSource.getSystemAlarm().setLastReceivedTime(BAbsTime.make());

            // Storing the alarm record
            // A source that was never routed (new, or whose first routing threw) is routed now.
            if (alarmSource.getLastAlarmStateKnown().equals("")) {
                routeAndStoretheAlarm(newRecord, alarmSource);
            } else if (!alarmSource.getLastAlarmAckStateKnown().equals("") && !alarmSource.getUuid().equals("")) {
                if (!alarmSource.getLastAlarmAckStateKnown().equals(String.valueOf(alarmRecordBean.getAckState().getOrdinal()))
                        || !alarmSource.getLastAlarmStateKnown().equals(String.valueOf(alarmRecordBean.getAlarmSourceState().getOrdinal()))) {
                    routeAndStoretheAlarm(newRecord, alarmSource);
                }
            }
        } catch (Exception e) {
            throw new SbcAlarmHandlingException(" Error occurred during adding an alarm record", e);
        }
    }

    /**
     * Updates the UUID for the current alarm record.
     *
     * @param alarmSource     - Instance of BSbcAlarmSource type
     * @param newRecord       - Instance of alarm record
     * @param alarmRecordBean - Instance of AlarmRecordBean type
     */
    private void updateUUID(BSbcAlarmSource alarmSource, BAlarmRecord newRecord, AlarmRecordBean alarmRecordBean) {
        // lastAlarmStateKnown and lastAlarmAckStateKnown hold the ordinals from the last routed
        // record. A source that has never been routed always gets a fresh uuid. In the cases that
        // match none of the branches, the uuid is left as the record was constructed.
        if (!alarmSource.getLastAlarmStateKnown().equals("")) {
            // State "0" (normal) followed by an offnormal reading is a new occurrence on the PCD.
            // It gets a new uuid so the cleared occurrence in the database is not overwritten.
            if (alarmSource.getLastAlarmStateKnown().equals("0") && alarmRecordBean.getAlarmSourceState().equals(BSourceState.offnormal)) {
                newRecord.setUuid(BUuid.make());
            } else if (alarmSource.getLastAlarmStateKnown().equals("1") && alarmRecordBean.getAlarmSourceState().equals(BSourceState.normal) ||
                    !alarmSource.getLastAlarmAckStateKnown().equals(String.valueOf(alarmRecordBean.getAckState().getOrdinal()))) {
                // Going back to normal, or a change in ack state, continues the same occurrence.
                // The stored uuid is reused only while the database still holds that record.
                // Otherwise a fresh uuid keeps the update from pointing at a record that no longer
                // exists.
                if (getAlarmRecordFromDb(BUuid.make(alarmSource.getUuid())) != null) {
                    newRecord.setUuid(BUuid.make(alarmSource.getUuid()));
                } else {
                    newRecord.setUuid(BUuid.make());
                }
            }
        } else {
            newRecord.setUuid(BUuid.make());
        }
    }

    /**
     * Method to route and update last acknowledgement,last alarm state and uuid Known.
     *
     * @param newRecord   - Instance of {@link BAlarmRecord}
     * @param alarmSource - Instance of {@link BSbcAlarmSource}
     */
    private void routeAndStoretheAlarm(BAlarmRecord newRecord, BSbcAlarmSource alarmSource) {
        // Routing happens first. The known ack state, source state and uuid are written only after
        // routeAlarm returns, so if it throws, the next poll sees the old state and tries again.
        alarmSource.getSystemAlarm().routeAlarm(newRecord);
        alarmSource.setLastAlarmAckStateKnown(String.valueOf(newRecord.getAckState().getOrdinal()));
        alarmSource.setLastAlarmStateKnown(String.valueOf(newRecord.getSourceState().getOrdinal()));
        alarmSource.setUuid(newRecord.getUuid().toString());
    }

    /**
     * Updates the the alarm if for a given shortcode there already exists an alarm in niagara db.
     *
     * @param alarmRecordBean - Instance of {@link AlarmRecordBean}
     * @param alarmSource     - {@link BSbcAlarmSource} for the alarm record
     */
    private void updateAlarm(AlarmRecordBean alarmRecordBean, BSbcAlarmSource alarmSource) {
        // A source whose first routing threw has no uuid yet.
        BUuid uuid = alarmSource.getUuid().equals("") ? BUuid.NULL : BUuid.make(alarmSource.getUuid());
        try {
            // A cleared record whose stored alarm has left the database drops its source child. A
            // later active record for the same id creates it again through the new-source path.
            if (alarmRecordBean.getCounter() == 0 && getAlarmRecordFromDb(uuid) == null) {
                deleteAlarmSourceComponent(alarmRecordBean.getAlarmTypeId());
            } else {
                addAlarm(alarmRecordBean, alarmSource, false);
            }
        } catch (Exception e) {
            throw new SbcAlarmHandlingException(" Error occurred while updating an alarm record", e);
        }
    }

    /**
     * Checks for recurring alarm from {@link AlarmRecordBean} with counter.
     * One alarm has counter value and another with counter as 0 for the same UUID.
     *
     * @param alarmRecordBean - Instance of Alarm Record fetched from PCD
     * @param uuid            - Instance of {@link BUuid} for the alarm record
     * @return {@code true} if there is recurring alarm else {@code false}
     */
    private boolean hasRecurringAlarmOccurred(AlarmRecordBean alarmRecordBean, BUuid uuid) {
        boolean isAlarmStateChanged = false;
        BAlarmRecord record;
        try {
            record = getAlarmRecordFromDb(uuid);
            if (record != null) {
                if (alarmRecordBean.getCounter() == 0) {
                    isAlarmStateChanged = false;
                } else if (Integer.parseInt(record.getAlarmFacet("Count").toString()) != alarmRecordBean.getCounter()) {
                    isAlarmStateChanged = true;
                }
            }
        } catch (Exception e) {
            throw new SbcAlarmHandlingException(" Error occurred while validating if recurring alarm has occurred", e);
        }
        return isAlarmStateChanged;
    }

    /**
     * Sets alarm state details like ack time and acknowledged by user from {@link BAlarmRecord} for a given UUID.
     *
     * @param newRecord - Instance of {@link BAlarmRecord}
     * @return always {@link BAbsTime#NULL}
     */
    private BAbsTime setAckDetails(BAlarmRecord newRecord) {
        BAbsTime ackTime = BAbsTime.NULL;
        try {
            BAlarmRecord alarmRecord = getAlarmRecordFromDb(newRecord.getUuid());
            if (alarmRecord != null) {
                newRecord.setAckTime(alarmRecord.getAckTime());
                newRecord.setUser(alarmRecord.getUser());
            }
        } catch (Exception e) {
            throw new SbcAlarmHandlingException(" Error occurred while fetching Ack Time", e);
        }
        return ackTime;
    }

    /**
     * Sets the notes added to an alarm from {@link BAlarmRecord} for a given UUID
     *
     * @param newRecord - Instance of {@link BAlarmRecord}
     */
    private void setAlarmNotes(BAlarmRecord newRecord) {
        try {
            BAlarmRecord rec = getAlarmRecordFromDb(newRecord.getUuid());
            if (rec != null) {
                BFacets alarmData = rec.getAlarmData();
                BObject notesObj = alarmData.get("notes");
                if (notesObj != null) {
                    String notes = alarmData.get("notes").toString();
                    newRecord.addAlarmFacet("notes", BString.make(notes));
                }
            }
        } catch (Exception e) {
            SbcUtil.sbcAlarmPoll.log(Level.INFO, "Error occurred while fetching notes for an alarm", e);
        }
    }

    /**
     * Returns an instance of {@link BAlarmRecord} for a give UUID from the Niagara alarm database
     *
     * @param uuid the UUID for the alarm record
     * @return the {@link BAlarmRecord}
     */
    private BAlarmRecord getAlarmRecordFromDb(BUuid uuid) {
        BAlarmRecord alarmRecord = null;
        // A connection is taken and closed on each lookup. A missing uuid gives null, and failures
        // are wrapped and thrown.
        try (AlarmDbConnection connection = this.getAlarmService().getAlarmDb().getDbConnection(null)) {
            alarmRecord = connection.getRecord(uuid);
        } catch (Exception e) {
            throw new SbcAlarmHandlingException(" Error occurred while fetching Alarm record from Niagara db", e);
        }
        return alarmRecord;
    }

    /**
     * Returns a map of key value pairs for the alarm record
     *
     * @param alarmRecordBean - the {@link AlarmRecordBean} containing the alarm information
     * @return map of alarm data keys to values
     */
    private Map<String, BIDataValue> getAlarmDataMap(AlarmRecordBean alarmRecordBean) {
        Map<String, BIDataValue> alarmInfoMap = new HashMap<>();

        alarmInfoMap.put("alarmTypeId", BInteger.make(alarmRecordBean.getAlarmTypeId()));
        alarmInfoMap.put("alarmListName", BString.make(this.getAlarmListName()));
        alarmInfoMap.put("msgText", BString.make(alarmRecordBean.getAlarmText().trim()));
        alarmInfoMap.put("priority", BInteger.make(alarmRecordBean.getPriority()));
        // Count is stored as a decimal string, and hasRecurringAlarmOccurred parses it back with
        // Integer.parseInt, so the format has to stay parseable.
        alarmInfoMap.put("Count", BString.make(Integer.toString(alarmRecordBean.getCounter())));
        alarmInfoMap.put("DeleteMode", BString.make(alarmRecordBean.getDelMode()));

        return alarmInfoMap;
    }

    @Override
    public BIcon getIcon() {
        return icon;
    }

    /**
     * Returns an instance of {@link BAlarmService} this {@code BSbcAlarmList} is associated to.
     *
     * @return the {@link BAlarmService} or null
     */
    public BAlarmService getAlarmService() {
        // The service is looked up once and cached. loadToStation and loadToQueue always look it
        // up again.
        if (alarmService == null) {
            this.alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
        }
        return this.alarmService;
    }

    /**
     * Returns the alarm text from the {@code BNameMap} for a given shortcode. Example: Pump1 Fail
     *
     * @param alarmId the shortcode for which alarm message text is required
     * @return the alarm text or an empty string
     */
    public String getAlarmText(int alarmId) {
        // The text map is keyed by the unescaped decimal id. A missing entry gives "", so msgText
        // ends up empty.
        BFormat format = getAlarmTexts().get(String.valueOf(alarmId));
        if (format == null) {
            return "";
        }
        return format.getFormat();
    }

    /**
     * Load all the alarm msg texts associate to the current selected language support by the device.
     */
    public void doLoadAlarmTexts() {
        try {
            // The flags on language are changed for the whole reload. The finally block sets them
            // to 0 even if the loader throws.
            this.setFlags(language, Flags.READONLY);
            SBCAlarmTextLoader loader = new SBCAlarmTextLoader(this);
            loader.reloadAlarmTexts();
        } finally {
            this.setFlags(language, 0);
        }
    }

    /**
     * Converts the alarm time stamp in the pcd's time zone to UTC
     *
     * @param hexTimeString timeStamp in hex string
     * @return {@link BAbsTime}
     */
    private BAbsTime getTimeAsPerSupervisorTimeZone(String hexTimeString) {
        // The PCD sends seconds as hex, and they are read as local wall-clock time in the PCD's
        // zone. The zone's offset is then subtracted to get UTC. Example: "3C" is 60 s, or 60000
        // ms. In a zone at +1 h (3600000 ms), that gives 60000 - 3600000 = -3540000 ms UTC.
        long alarmTimeStampInMilli = Long.parseLong(hexTimeString, 16) * 1000L;
        BSbcDevice device = (BSbcDevice) this.getParent().getParent();
        BTimeZone timeZone = device.getDeviceInformation().getPcdTimeZone();
        long utcTime = alarmTimeStampInMilli - timeZone.getCurrentUtcOffset(alarmTimeStampInMilli);
        return BAbsTime.make(utcTime, BTimeZone.UTC);
    }

    public void doLoadToStation() {
        if (SbcUtil.sbcAlarmPoll.isLoggable(Level.FINEST))
            SbcUtil.sbcAlarmPoll.log(Level.FINEST, "Storing all the alarm lists to station for polling once the station is running.");

        this.alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
        SbcAlarmHandlingManager alarmHandlingManager = new SbcAlarmHandlingManager(this, alarmService);
        alarmHandlingManager.loadAllWaitingForAcknowledgeAlarmsToStation();
        alarmHandlingManager.loadAllWaitingForForceClearAlarmsToStation();

        if (SbcUtil.sbcAlarmPoll.isLoggable(Level.FINEST))
            SbcUtil.sbcAlarmPoll.log(Level.FINEST, "Stored all the alarm lists to station for further use.");
    }


    public void doLoadToQueue() {
        if (SbcUtil.sbcAlarmPoll.isLoggable(Level.FINEST))
            SbcUtil.sbcAlarmPoll.log(Level.FINEST, "Recovering all the alarm list from the station.");

        this.alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
        SbcAlarmHandlingManager alarmHandlingManager = new SbcAlarmHandlingManager(this, alarmService);
        alarmHandlingManager.storeAllWaitingForAcknowledgeAlarmsToQueue();
        alarmHandlingManager.storeAllWaitingForForceClearAlarmsToQueue();

        if (SbcUtil.sbcAlarmPoll.isLoggable(Level.FINEST))
            SbcUtil.sbcAlarmPoll.log(Level.FINEST, "Reloading all the alarm list to queue so that it starts polling again.");
    }

    public void doAcknowledgeAlarms() {
        alarmQueueManager.acknowledgeAllFailedAlarms();
    }

    public void doForceClearAlarms() {
        alarmQueueManager.forceClearAllFailedAlarms();
    }

    public SbcAlarmHandlingQueueManager getSbcAlarmHandlingQueueManager() {
        return alarmQueueManager;
    }

    private static final BIcon icon = BIcon.std("navOnly/alarmService.png");
    private BAlarmService alarmService;
    // The queue lives only in memory. Its pending work survives a restart only through
    // loadToStation and loadToQueue.
    private SbcAlarmHandlingQueueManager alarmQueueManager = new SbcAlarmHandlingQueueManager(this);
}
