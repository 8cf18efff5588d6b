/*
 * Keeps one zipped bog document, system.bog under offline/engineering below the directory resolved
 * from file:^, holding a container of scanned offline devices. storeSystem makes any missing
 * folders and the file, loads the container or starts an empty one for a zero-byte file, merges
 * the device by request type, then rewrites the whole file. loadSystemStorageContainer reads the
 * same file but creates nothing and throws when it is missing. Both reach the file through one
 * chain of lookups, where a create flag decides whether missing folders are made.
 */
package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.points.util.BSbcOfflineDevice;
import com.honeywell.sbc.offline.engineering.points.util.BSbcSystemStorageContainer;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;

public class SbcOfflineEngineeringBogFileManager {
	/**
	 * Logged text for failures: the first when the engineering folder or system.bog step fails,
	 * the second when the offline or engineering folder step fails.
	 */
	public static final String ERR_TXT_UNABLE_TO_CREATE_RES_FLDR_SYS_MGRTN = "Unable to create resources/migration folder for system migration.";
	public static final String ERR_TXT_UNABLE_TO_CREATE_RES_FLDR = "Unable to create resources folder.";

	/**
	 * Store supplied device into engineering folder with a name system.bog
	 * 
	 * @param device
	 * @param service 
	 * @param requestType
	 */
	public void storeSystem(BSbcOfflineDevice device, BSbcOfflineEngineeringService service, int requestType) {	
		// Creates the offline and engineering folders and an empty system.bog when absent; null
		// means a step of that chain failed and was already logged.
		final BIFile systemBog = getDataStoreForSystem();
		if(null != systemBog) {
			ValueDocEncoder bogEncoder = null;
			try {
				BSbcSystemStorageContainer systemContainer = null;
				// A zero-byte file gets a fresh container instead of decoding; otherwise the ord
				// decodes the bog relative to the service and its root is cast to the container.
				// Only IOException is caught below, so a failed resolve or cast reaches the
				// caller.
				if(systemBog.getSize() == 0)
					systemContainer = 
					new BSbcSystemStorageContainer();
				else
					systemContainer = (BSbcSystemStorageContainer) BOrd
					.make(systemBog.getAbsoluteOrd().encodeToString()
							.concat("|bog:|slot:/")).resolve(service).get();
				
				// The document is encoded in memory first, and the file is opened only after that
				// succeeded, because opening it truncates it and the whole file is written again.
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				bogEncoder = new ValueDocEncoder(buffer);
				bogEncoder.setZipped(true);
				// The merge happens before encoding so the written document includes it; an
				// unknown request type changes nothing, yet the file is still rewritten.
				addDeviceToBog(device ,systemContainer , requestType);
				bogEncoder.encodeDocument(systemContainer);
				OutputStream out = systemBog.getOutputStream();
				try {
					buffer.writeTo(out);
				} finally {
					out.close();
				}
			} catch (IOException ioe) {
				OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to create system bog file",ioe);
			} finally {
				try {
					if(bogEncoder != null) {
						bogEncoder.flush();
						bogEncoder.close();
					}
				} catch (IOException ioe) {
					OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to create system bog file",ioe);
				}
			}
		}else {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to create system bog file.");
		}
	}

	/**
	 * Merges by device name. When a match is stored, only the fields for the request type are
	 * copied onto it (1 data points, volatile flags and device file; 2 alarm lists; 3 history
	 * logs) and the rest keep their stored values; otherwise the whole supplied device is added
	 * under a null slot name. For example, a second type-2 store for a known device replaces its
	 * alarm list count and file but keeps its data point count.
	 */
	private void addDeviceToBog(BSbcOfflineDevice device,
			BSbcSystemStorageContainer systemContainer, int requestType) {
		BSbcOfflineDevice existingDevice = getIfExist(device, systemContainer);
		switch(requestType) {
			case 1:
			{
					if(existingDevice != null) {
						existingDevice.setNumberOfDataPoints(device.getNumberOfDataPoints());
						existingDevice.setSupportFlagVolatile(device.getSupportFlagVolatile());
						existingDevice.setFlagVolatileLimit(device.getFlagVolatileLimit());
						existingDevice.setDeviceFile(device.getDeviceFile());
					} else {
						systemContainer.add(null, device);
					}
				break;		
			}
			case 2:
			{
				if(existingDevice != null) {
					existingDevice.setNumberOfAlarmLists(device.getNumberOfAlarmLists());
					existingDevice.setAlarmListFile(device.getAlarmListFile());
				}else {
					systemContainer.add(null, device);
				}
				break;		
			}
			case 3:
			{
				if(existingDevice != null) {
					existingDevice.setHDLogListFile(device.getHDLogListFile());
					existingDevice.setNumberOfHDLogs(device.getNumberOfHDLogs());
				}else {
					systemContainer.add(null, device);
				}
				break;		
			}
		}
		
	}

	/**
	 * Returns the first child device whose name equals the input's; if anything throws, such as a
	 * stored device with a null name, it logs and returns null, so the caller adds the input as
	 * new.
	 */
	private BSbcOfflineDevice getIfExist(BSbcOfflineDevice input,
			BSbcSystemStorageContainer systemContainer) {
		try {
		BSbcOfflineDevice[] devices = 
			systemContainer.getChildren(BSbcOfflineDevice.class);
		for (BSbcOfflineDevice device : devices) {
			if(device.getDeviceName().equals(input.getDeviceName()))
				return device;
	}
		}catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.SEVERE, "Unable to find a device.",e);
		}
		return null;
	}

	/**
	 * Never creates folders or the file, so an absent system.bog throws
	 * OfflineEngineeringException; an empty file yields a new container that this method does not
	 * save.
	 */
	public BSbcSystemStorageContainer loadSystemStorageContainer(
			final BSbcOfflineEngineeringService service)
			throws OfflineEngineeringException {
		final BIFile systemBog = getSystemBogFile();
		BSbcSystemStorageContainer systemContainer = null;
		if (null != systemBog) {
			try {
				if(systemBog.getSize() == 0) {
					systemContainer = new BSbcSystemStorageContainer();
				}else {
				systemContainer = (BSbcSystemStorageContainer) BOrd.make(systemBog.getAbsoluteOrd().encodeToString().concat("|bog:|slot:/")).resolve(service).get();
				}
			} catch (UnresolvedException ure) {
				throw new OfflineEngineeringException("Unable to find system.bog file.",ure);
			}
		} else {
			throw new OfflineEngineeringException("Unable to find system.bog file.");
		}
		return systemContainer;
	}
	
	
	/**
	 * Uses create false, so a missing offline or engineering folder, a failed lookup or a non-file
	 * child all give null.
	 */
	private BIFile getSystemBogFile() {
		BIFile file = null;
		try {
			final BDirectory engineeringDir = getEngineeringRootDirectory(false);
			if (null != engineeringDir) {
				file = (BIFile) engineeringDir.getNavChild("system.bog");
			} 
			else {
				OfflineEngineeringUtil.log.log(Level.SEVERE,ERR_TXT_UNABLE_TO_CREATE_RES_FLDR_SYS_MGRTN);
			}
		} catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,ERR_TXT_UNABLE_TO_CREATE_RES_FLDR_SYS_MGRTN , e);
		}
		return file;
	}

	/**
	 * Same lookup with create true; the empty file it makes is what storeSystem recognises by its
	 * zero size.
	 */
	private BIFile getDataStoreForSystem() {
		try {
			final BDirectory engineeringDir = getEngineeringRootDirectory(true);
			if (null != engineeringDir) {
				BIFile file = (BIFile) engineeringDir
						.getNavChild("system.bog");
				if (file == null) {
					final BFileSpace fileSpace = engineeringDir.getFileSpace();
					file = fileSpace.makeFile(engineeringDir.getFilePath().merge("system.bog"));
				}
				return file;
			} else {
				OfflineEngineeringUtil.log.log(Level.SEVERE,ERR_TXT_UNABLE_TO_CREATE_RES_FLDR_SYS_MGRTN);
			}
		} catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,ERR_TXT_UNABLE_TO_CREATE_RES_FLDR_SYS_MGRTN , e);
		}
		return null;
	}
	
	/**
	 * Any exception, including one from resolving file:^ in createOfflineFolder, is logged here
	 * and becomes null, as does an absent engineering folder when create is false.
	 */
	private BDirectory getEngineeringRootDirectory(final boolean create) {
		BDirectory engineeringDir = null;
		try { 
			final BDirectory resourceDir = createOfflineFolder(create);
			if(null != resourceDir) {
				engineeringDir = (BDirectory) resourceDir.getNavChild("engineering");
				if (engineeringDir == null && create) {
					engineeringDir = resourceDir.getFileSpace()
							.makeDir(
									resourceDir.getFilePath().merge(
											"engineering"));
				}
			} else {
				OfflineEngineeringUtil.log.log(Level.SEVERE,ERR_TXT_UNABLE_TO_CREATE_RES_FLDR);
			}
		} catch (Exception e) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,ERR_TXT_UNABLE_TO_CREATE_RES_FLDR , e);
		}
		return engineeringDir;
	}

	/**
	 * Makes offline only when it is missing and create is true; otherwise returns the existing
	 * folder or null.
	 */
	private BDirectory createOfflineFolder(final boolean create) {
		final BDirectory baseDir = (BDirectory) BOrd.make("file:^").resolve().get();
		try {
			BDirectory resourceDir = (BDirectory) baseDir
					.getNavChild("offline");
			if (resourceDir == null && create) {
				final BFileSpace fileSpace = baseDir.getFileSpace();
				resourceDir = fileSpace.makeDir(baseDir.getFilePath().merge(
						"offline"));
			}
			return resourceDir;
		} catch (IOException ioe) {
			OfflineEngineeringUtil.log.log(Level.SEVERE,ERR_TXT_UNABLE_TO_CREATE_RES_FLDR , ioe);
		}
		return null;
	}
}
