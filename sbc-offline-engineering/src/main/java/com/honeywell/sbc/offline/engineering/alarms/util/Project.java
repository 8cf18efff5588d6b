package com.honeywell.sbc.offline.engineering.alarms.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that holds the name, location and alarm lists of a project of a solution
 */
public class Project
{
	public String getProjectName()
	{
		return projectName;
	}

	public void setProjectName(String projectName)
	{
		this.projectName = projectName;
	}

	/**
	 * Location of the project folder relative to the solution file, e.g. ".\ALARMTEST".
	 */
	public String getProjectLocation()
	{
		return projectLocation;
	}

	public void setProjectLocation(String projectLocation)
	{
		this.projectLocation = projectLocation;
	}

	/**
	 * The list itself, not a copy: the scan adds the alarm lists it finds into it.
	 */
	public List<AlarmList> getAlarmLists()
	{
		return alarmLists;
	}

	//project name
	private String projectName = null;

	//project location
	private String projectLocation = null;

	//alarm lists of the project
	private List<AlarmList> alarmLists = new ArrayList<>();
}
