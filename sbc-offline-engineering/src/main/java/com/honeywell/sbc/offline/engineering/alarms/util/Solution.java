package com.honeywell.sbc.offline.engineering.alarms.util;

import java.util.ArrayList;
import java.util.List;

/**
 *  Class that holds the project list and system file location of a solution
 */
public class Solution
{
	public List<Project> getProjects()
	{
		return projects;
	}

	/**
	 * Keeps the given list itself, not a copy; passing null makes getProjects return null.
	 */
	public void setProjects(List<Project> projects)
	{
		this.projects = projects;
	}

	public String getSolutionName()
	{
		return solutionName;
	}

	public void setSolutionName(String solutionName)
	{
		this.solutionName = solutionName;
	}

	public String getSystemFileLocation() {
		return systemFileLocation;
	}

	public void setSystemFileLocation(String systemFileLocation) {
		this.systemFileLocation = systemFileLocation;
	}


	//system file location
	private String systemFileLocation = null;

	//solution name
	private String solutionName = null;

	//list of projects
	private List<Project> projects = new ArrayList<>();
}
