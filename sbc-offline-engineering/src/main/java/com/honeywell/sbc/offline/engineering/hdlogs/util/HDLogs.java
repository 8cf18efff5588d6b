package com.honeywell.sbc.offline.engineering.hdlogs.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder for one HD log's settings. Every scalar value, the record count included, is kept
 * as a string, and any value never set stays null.
 */
public class HDLogs {

	/**
	 * @param hdLogName the hdLogName to set
	 */
	public void setHDLogName(String hdLogName) {
		this.hdLogName = hdLogName;
	}

	/**
	 * @return the hdLogName
	 */
	public String getHDLogName() {
		return hdLogName;
	}

	/**
	 * @param memory the memory to set
	 */
	public void setControllerMemory(String memory) {
		this.memory = memory;
	}

	/**
	 * @return the memory
	 */
	public String getControllerMemory() {
		return memory;
	}

	/**
	 * @param folder the folder to set
	 */
	public void setFolderPath(String folder) {
		this.folder = folder;
	}

	/**
	 * @return the folder
	 */
	public String getFolderPath() {
		return folder;
	}

	/**
	 * @param folderContent the folderContent to set
	 */
	public void setFolderContent(String folderContent) {
		this.folderContent = folderContent;
	}

	/**
	 * @return the folderContent
	 */
	public String getFolderContent() {
		return folderContent;
	}

	/**
	 * @param noOfRecords the noOfRecords to set
	 */
	public void setNoOfRecords(String noOfRecords) {
		this.noOfRecords = noOfRecords;
	}

	/**
	 * @return the noOfRecords
	 */
	public String getNoOfRecords() {
		return noOfRecords;
	}

	/**
	 * @param hdLogMemoryAddress the hdLogMemoryAddress to set
	 */
	public void setHDLogMemoryAddress(String hdLogMemoryAddress) {
		this.hdLogMemoryAddress = hdLogMemoryAddress;
	}

	/**
	 * @return the hdLogMemoryAddress
	 */
	public String getHDLogMemoryAddress() {
		return hdLogMemoryAddress;
	}

	/**
	 * @param pointNameForHDLog the point name to add
	 */
	public void addPointForHDLog(String pointNameForHDLog) {
		// Appends rather than replaces, so each call adds another entry and duplicates are kept.
		this.pointNameForHDLog.add(pointNameForHDLog);
	}

	/**
	 * @return the pointNameForHDLog
	 */
	public List<String> getPointForHDLog() {
		// Returns the list object itself, so changes made by the caller show up in this object.
		return pointNameForHDLog;
	}

	/**
	 * @param unitForPoint the unit to add
	 */
	public void addUnitForPoint(String unitForPoint) {
		// Appends like addPointForHDLog. Nothing here keeps this list the same length as the point
		// list.
		this.unitForPoint.add(unitForPoint);
	}

	/**
	 * @return the unitForPoint
	 */
	public List<String> getUnitForPoint() {
		return unitForPoint;
	}

	private String hdLogName = null;
	private String memory = null;
	private String folder = null;
	private String folderContent = null;
	private String noOfRecords = null;
	private String hdLogMemoryAddress = null;
	private List<String> pointNameForHDLog = new ArrayList<>();
	private List<String> unitForPoint = new ArrayList<>();

}
