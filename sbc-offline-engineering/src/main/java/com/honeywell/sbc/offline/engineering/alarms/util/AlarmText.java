package com.honeywell.sbc.offline.engineering.alarms.util;

/**
 * One alarm text of an alarm list in one language.
 */
public class AlarmText
{
	public int getAlarmId()
	{
		return alarmId;
	}

	public void setAlarmId(int alarmId)
	{
		this.alarmId = alarmId;
	}

	public String getAlarmText()
	{
		return alarmText;
	}

	public void setAlarmText(String alarmText)
	{
		this.alarmText = alarmText;
	}

	//id (short code) of the alarm
	private int alarmId = 0;

	//text of the alarm
	private String alarmText = null;
}
