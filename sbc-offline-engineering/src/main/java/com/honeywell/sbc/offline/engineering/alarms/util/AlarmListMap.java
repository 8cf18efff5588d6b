/*
 * Result holder for one alarm list: its name and a map from uppercase language code to AlarmText
 * entries. getLanguageTexts returns the live map, which SbcAlarmTextManager fills in place;
 * setLanguageTexts replaces it outright.
 */
package com.honeywell.sbc.offline.engineering.alarms.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmListMap
{

	public String getAlarmListName()
	{
		return alarmListName;
	}

	public void setAlarmListName(String alarmListName)
	{
		this.alarmListName = alarmListName;
	}

	public Map<String, List<AlarmText>> getLanguageTexts()
	{
		return languageTexts;
	}

	public void setLanguageTexts(Map<String, List<AlarmText>> languageTexts)
	{
		this.languageTexts = languageTexts;
	}

	//name of the alarmList
	private String alarmListName = null;

	//maintains the language text and the corresponding id's.
	private Map<String, List<AlarmText>> languageTexts = new HashMap<>();
}
