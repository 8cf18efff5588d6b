/*
 * Plain holder for one alarm list's settings: its symbol, id, memory address, type, supported
 * languages and file location. Each field changes only through its setter; until then id is 0,
 * memoryAddress is -1, type is 1 and the strings are null.
 */
package com.honeywell.sbc.offline.engineering.alarms.util;

public class AlarmList
{
	//alarmlist name.
	private String symbol = null;

	//id value for the alarm type.
	private int id = 0;

	//pcla address of the alarmlist
	private int memoryAddress = -1;

	//alarmlist type.
	private int type = 1;

	/**
	 * Null until set; SbcAlarmTextManager splits such a value on commas for type-2 lookups.
	 */
	private String supportedLanguages = null;
	
    //alarmList filelocation
	private String fileLocation = null;
	
	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getMemoryAddress()
	{
		return memoryAddress;
	}

	public void setMemoryAddress(int memoryAddress)
	{
		this.memoryAddress = memoryAddress;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getSupportedLanguages()
	{
		return supportedLanguages;
	}

	public void setSupportedLanguages(String supportedLanguages)
	{
		this.supportedLanguages = supportedLanguages;
	}

	public String getFileLocation()
	{
		return fileLocation;
	}

	public void setFileLocation(String fileLocation)
	{
		this.fileLocation = fileLocation;
	}	
}
