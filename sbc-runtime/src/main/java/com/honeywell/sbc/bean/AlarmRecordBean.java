package com.honeywell.sbc.bean;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BSourceState;
import javax.baja.sys.BAbsTime;

/**
 * One alarm row of a PCD alarm list, as parsed by BSbcAlarmList from the response of
 * alarm.exe (typeId;counter;timeOn;timeOff;ack;...;priority), plus the device and list it came
 * from.
 */
public class AlarmRecordBean {

	// alarm short code of the row, also the name of its BSbcAlarmSource
	private int alarmTypeId = 0;

	// number of occurrences; 0 means the alarm is cleared on the PCD
	private int counter = 0;

	private int priority = 0;

	// time the alarm went on, BAbsTime.NULL when the PCD gave none
	private BAbsTime timeOn = BAbsTime.NULL;

	// time the alarm went off, BAbsTime.NULL while it is still on
	private BAbsTime timeOff = BAbsTime.NULL;

	private BSourceState alarmSourceState = BSourceState.normal;

	private BAckState ackState = BAckState.unacked;

	// delete mode label of the alarm list ("All", "None", "Normal", "Ack", "Ack & Normal"), ""
	// when the mode is unknown
	private String delMode = "";

	// alarm text of the short code in the selected language, "" when there is none
	private String alarmText = "";

	private String deviceIpAddress = "";

	private int devicePort = 0;

	private int stationNumber = 0;

	private String alarmListName = "";

	public int getAlarmTypeId() {
		return alarmTypeId;
	}

	public void setAlarmTypeId(int alarmTypeId) {
		this.alarmTypeId = alarmTypeId;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public BAbsTime getTimeOn() {
		return timeOn;
	}

	public void setTimeOn(BAbsTime timeOn) {
		this.timeOn = timeOn;
	}

	public BAbsTime getTimeOff() {
		return timeOff;
	}

	public void setTimeOff(BAbsTime timeOff) {
		this.timeOff = timeOff;
	}

	public BSourceState getAlarmSourceState() {
		return alarmSourceState;
	}

	public void setAlarmSourceState(BSourceState alarmSourceState) {
		this.alarmSourceState = alarmSourceState;
	}

	public BAckState getAckState() {
		return ackState;
	}

	public void setAckState(BAckState ackState) {
		this.ackState = ackState;
	}

	public String getDelMode() {
		return delMode;
	}

	/**
	 * A null mode is kept as "", since the mode goes into the alarm data as a string.
	 */
	public void setDelMode(String delMode) {
		this.delMode = delMode == null ? "" : delMode;
	}

	public String getAlarmText() {
		return alarmText;
	}

	/**
	 * A null text is kept as "", since the text is trimmed into the alarm data.
	 */
	public void setAlarmText(String alarmText) {
		this.alarmText = alarmText == null ? "" : alarmText;
	}

	public void setDeviceIpAddress(String deviceIpAddress) {
		this.deviceIpAddress = deviceIpAddress;
	}

	public void setDevicePort(int devicePort) {
		this.devicePort = devicePort;
	}

	public void setStationNumber(int stationNumber) {
		this.stationNumber = stationNumber;
	}

	public void setAlarmListName(String alarmListName) {
		this.alarmListName = alarmListName;
	}
}
