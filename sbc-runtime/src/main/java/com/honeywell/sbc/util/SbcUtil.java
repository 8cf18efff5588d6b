package com.honeywell.sbc.util;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.bean.BSbcDbBean;
import com.honeywell.sbc.enums.BSbcMediaTypeEnum;
import com.honeywell.sbc.enums.BSbcRegisterTypeEnum;
import com.honeywell.sbc.exception.SbcAlarmHandlingException;
import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.message.SbcRequestMessage;
import com.honeywell.sbc.message.SbcResponseMessage;
import com.honeywell.sbc.message.commands.ReadDBSize;
import com.honeywell.sbc.point.BSbcDb;
import com.honeywell.sbc.point.BSbcDbRam;
import com.honeywell.sbc.point.BSbcProxyExt;
import com.honeywell.sbc.web.SbcWebRequest;
import com.tridium.ndriver.comm.NComm;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrdList;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BUuid;
import javax.baja.util.Lexicon;

/**
 * SbcUtil provides some commonly used utility methods.
 * 
 */
public class SbcUtil {
	/**
	 * These are children of "SbcIpDriver", so a level set on the parent applies to any child
	 * without its own level.
	 */
	public static final Logger log_driver = Logger.getLogger("SbcIpDriver");
	public static final Logger sequenceTracker = Logger.getLogger("SbcIpDriver.SequenceTracker");

	public static final Logger sbcPointPoll = Logger.getLogger("SbcIpDriver.PointRead");
	public static final Logger sbcPointWrite = Logger.getLogger("SbcIpDriver.PointWrite");

	public static final Logger sbcPointDump = Logger.getLogger("SbcIpDriver.PointDump");
	public static final Logger sbcAlarmPoll = Logger.getLogger("SbcIpDriver.AlarmPoll");

	/**
	 * Starts at -1 so the first call returns 0.
	 */
	private static int sequenceNumber = -1;

	public static final Lexicon lexicon = Lexicon.make(SbcUtil.class);

	/**
	 * Constructor.
	 */
	private SbcUtil() {

	}

	/**
	 * Lazily looked up alarm service.
	 */
	private static BAlarmService alarmService;

	public static BAlarmService getAlarmService() {
		// The service is cached after the first lookup that finds it.
		if (alarmService == null) {
			alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
		}
		return alarmService;
	}

	/**
	 * Returns the next sequence number, wrapping back to 0 after 65535
	 * 
	 * @return sequence number
	 */
	public static int getSequenceNumber() {
		// Values run 0..65535; after 65535 the next call returns 0.
		if (sequenceNumber == 65535) {
			sequenceNumber = -1;
		}
		return ++sequenceNumber;
	}

	/**
	 * Converts a 4 or 2 byte big-endian array into an int value
	 * 
	 * @param b
	 *            byte array b convert into int value
	 * @return int value, or -1 if the array length is neither 4 nor 2
	 * 
	 */
	public static int byteArrayToInt(byte[] b) {
		if (b.length == 4) {
			// b[0] is not masked because the shift by 24 already fills the top byte, so the result
			// is signed, e.g. {0xFF,0,0,1} is negative. The 2-byte form is unsigned, e.g.
			// {0x01,0x02} is 258.
			return b[0] << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
		} else if (b.length == 2) {
			return 0 | (b[0] & 0xff) << 8 | (b[1] & 0xff);
		}

		return -1;
	}

	/**
	 * Treats the first four bytes as a big-endian length that counts from the start of the array,
	 * header included. For example {0,0,0,6,a,b,c} gives its first 6 bytes. Arrays of 4 bytes or
	 * fewer give an empty result.
	 */
	public static byte[] trim(byte[] bytes) {
		int dataLen = 0;
		if (bytes.length > 4) {
			byte[] dataLength = new byte[4];
			dataLength[0] = bytes[0];
			dataLength[1] = bytes[1];
			dataLength[2] = bytes[2];
			dataLength[3] = bytes[3];
			dataLen = SbcUtil.byteArrayToInt(dataLength);
		}
		// Clamped to 0..bytes.length. A negative or absent header gives an empty array, and an
		// oversized one keeps the whole array.
		dataLen = Math.min(Math.max(dataLen, 0), bytes.length);
		return Arrays.copyOf(bytes, dataLen);
	}

	/**
	 * Verifies whether the given double value is a non-negative whole number
	 * 
	 * @param value
	 *            value
	 * @return true if the value is a non-negative whole number
	 * 
	 */
	public static boolean isValidPositiveInteger(double value) {
		// NaN and infinities give NaN here and fail. -0.0 passes as 0.
		if (Math.abs(value % 1.0) == 0.0) {
			if (log_driver.isLoggable(Level.INFO))
				log_driver.log(Level.INFO, "**** isValidPositiveInteger value ::" + value + " is whole number");
			return isUnSignedInput((int) value);
		} else {
			return false;
		}
	}

	/**
	 * check if input value in unsigned range
	 * 
	 * @param input
	 *            input int value assign input
	 * @return return true or false
	 */
	private static boolean isUnSignedInput(int input) {
		// Only negative values are rejected here.
		if (input < 0 || Integer.toUnsignedLong(input) > 4294967295L) {
			if (log_driver.isLoggable(Level.INFO))
				log_driver.log(Level.INFO, "**** isUnSignedInput value is not unsigned::" + input);
			return false;
		}
		return true;
	}

	/**
	 * Add the db elements to the sbc device
	 * 
	 * @param dbElemIndexList
	 *            dbElemIndexList
	 * @param bComponent
	 *            bComponent
	 * @throws Exception
	 *             exception
	 */
	public static void addDbElements(List<Integer> dbElemIndexList, BComponent bComponent) throws Exception {
		String memAddress = "";
		BSbcMediaTypeEnum sbcMediaType = null;
		try {
			// Any other component type throws before any child is added.
			if (bComponent instanceof BSbcDb) {
				memAddress = ((BSbcDb) bComponent).getBlockDetails().getMemoryAddress();
				sbcMediaType = BSbcMediaTypeEnum.db;
			} else if (bComponent instanceof BSbcDbRam) {
				memAddress = ((BSbcDbRam) bComponent).getBlockDetails().getMemoryAddress();
				sbcMediaType = BSbcMediaTypeEnum.dbRam;
			} else {
				throw new Exception("Unsupported Component Type was encountered while adding DB Elements");
			}
			for (int dbElemIndex : dbElemIndexList) {

				String dbElemName = "Element" + dbElemIndex;
				// Existing children are matched ignoring case, so repeated or already present
				// indices are skipped.
				if (!isChildAlreadyExists(dbElemName, bComponent)) {
					BControlPoint dbElemPoint;
					// A BSbcDb gets read-only numeric points, and a BSbcDbRam gets writable ones.
					if (bComponent instanceof BSbcDb) {
						dbElemPoint = new BNumericPoint();
					} else {
						dbElemPoint = new BNumericWritable();
					}
					dbElemPoint.add("mediaType", sbcMediaType, Flags.READONLY);
					dbElemPoint.add("comments", BString.make(""));
					dbElemPoint.add("dbElement", BString.make(Integer.toString(dbElemIndex)));
					dbElemPoint.add("icon", BIcon.make("module://sbc/resources/images/element.png"), Flags.HIDDEN);
					BSbcProxyExt dbRamProxyExt = new BSbcProxyExt();
					dbRamProxyExt.setDataFormat(BSbcRegisterTypeEnum.signedInt);
					// Every element shares the block's memory address; the element index is kept
					// in the dbElement slot.
					dbRamProxyExt.setMemoryAddress(memAddress);
					dbElemPoint.setProxyExt(dbRamProxyExt);
					bComponent.add(dbElemName, dbElemPoint);
				}
			}
		} catch (Exception e) {
			throw new Exception("Exception occurred during adding Db Elements", e);
		}
	}

	/**
	 * Checks if the component already exists
	 * 
	 * @param dbElemName
	 *            dbElemName
	 * @param bComponent
	 *            bComponent
	 * @return boolean
	 */
	private static boolean isChildAlreadyExists(String dbElemName, BComponent bComponent) {
		boolean isChildPresent = false;
		BComponent[] childArray = bComponent.getChildComponents();
		for (BComponent child : childArray) {
			if (child.getName().equalsIgnoreCase(dbElemName)) {
				return true;
			}
		}
		return isChildPresent;
	}

	/**
	 * Get the db elements to be added to the PcdDevice
	 * 
	 * @param bean
	 *            BSbcDbBean containing the selected db elements and the block size
	 * @return List<Integer>
	 * @throws Exception
	 *             Exception
	 */
	public static List<Integer> getDbElemToAdd(BSbcDbBean bean) throws Exception {
		List<Integer> dbElemIndexList = new ArrayList<Integer>();
		// Parsed outside the try, so a non-numeric block size throws unwrapped. An empty selection
		// yields an empty list, and duplicates are kept.
		int blockSize = Integer.parseInt(bean.getDbElemSize());
		try {
			if (!bean.getUserSelectedVal().equals("")) {
				String[] dbElem = bean.getUserSelectedVal().split(",");
				parsedbElement(dbElem, dbElemIndexList, blockSize);
			}
			return dbElemIndexList;
		} catch (Exception e) {
			throw new Exception("Exception occurred during parsing user input of db elements", e);
		}
	}

	/**
	 * Parse db element selected by the user
	 * 
	 * @param dbElem
	 *            String[] dbElem
	 * @param dbElemIndexList
	 *            List<Integer> dbElemIndexList
	 * @param blockSize
	 *            int blockSize
	 */
	private static void parsedbElement(String[] dbElem, List<Integer> dbElemIndexList, int blockSize) {
		for (String dbElemIndex : dbElem) {
			parseAndAddDBElement(dbElemIndex, dbElemIndexList, blockSize);
		}
	}

	/**
	 * Parse and add the dbelement
	 * 
	 * @param dbElemIndex
	 *            String dbElemIndex
	 * @param dbElemIndexList
	 *            List<Integer> dbElemIndexList
	 * @param blockSize
	 *            int blockSize
	 */
	private static void parseAndAddDBElement(String dbElemIndex, List<Integer> dbElemIndexList, int blockSize) {
		try {
			// Entries are not trimmed, so " 3" fails to parse. A bad entry is logged and skipped
			// without stopping the others.
			if (dbElemIndex.contains("-")) {
				String[] arr = dbElemIndex.split("-");
				// A range "a-b" is inclusive, e.g. "3-5" adds 3, 4 and 5. A reversed range like
				// "5-3" adds nothing. A negative entry like "-3" splits into "" and "3", fails to
				// parse, and is skipped.
				for (int i = Integer.parseInt(arr[0]); i <= Integer.parseInt(arr[1]); i++) {
					if (isValidDbElem(i, blockSize)) {
						dbElemIndexList.add(i);
					}
				}
			} else if (isValidDbElem(Integer.parseInt(dbElemIndex), blockSize)) {
				dbElemIndexList.add(Integer.parseInt(dbElemIndex));
			}
		} catch (Exception e) {
			if (log_driver.isLoggable(Level.SEVERE)) {
				log_driver.log(Level.SEVERE, "Unable to parse dbElement");
			}
		}
	}

	/**
	 * Check if dbElem selected for adding is valid
	 * 
	 * @param dbElemIndex
	 *            int dbElemIndex
	 * @param blockSize
	 *            int blockSize
	 * @return boolean representing validity of the dbElem
	 * @throws Exception Exception
	 */
	private static boolean isValidDbElem(int dbElemIndex, int blockSize) throws Exception {
		boolean isValidDbElem = false;
		// Valid indices run from 0 to blockSize - 1. Larger ones are logged and dropped.
		if (dbElemIndex < blockSize) {
			isValidDbElem = true;
		} else {
			log_driver.log(Level.WARNING,
					"Attempt to add invalid DB Element " + dbElemIndex + ".The size of DB Block is " + blockSize);
		}
		return isValidDbElem;
	}

	/**
	 * Get the size of Data Block given the PCD Device and the Memory Address
	 * 
	 * @param memoryAddress
	 *            String memoryAddress
	 * @param device
	 *            BSbcDevice device
	 * @return int size of the data block
	 * @throws Exception Exception
	 */
	public static int getDataBlockSize(String memoryAddress, BSbcDevice device) throws Exception {
		int dbBlockSize = 0;
		try {
			// memoryAddress must be a decimal integer string. The sequence number comes from the
			// network, not from getSequenceNumber here. Any failure is rethrown wrapped.
			ISbcMessage readDbSizeCommand = new ReadDBSize(Integer.parseInt(memoryAddress), SbcConstants.PCD_DB_BLOCK_TYPE);
			int nextSeqNo = device.getSbcIpDriverNetwork().getSequenceNumber();
			SbcRequestMessage requestMessage = new SbcRequestMessage(device.getStationId(), nextSeqNo);
			requestMessage.setResponseTimeOut(device.getReadTimeout());
			requestMessage.appendPayload(readDbSizeCommand.getPayload());
			requestMessage.setAddress(device.getIpAddress());
			NComm comm = device.getSbcIpDriverNetwork().getUdpConfig().comm();
			SbcResponseMessage msg = (SbcResponseMessage) comm.sendRequest(requestMessage);
			byte[] respMsg = msg.getResponsePayload();
			// Bytes 9 to 11 of the response payload hold the block size; the end index is
			// exclusive, so three bytes are passed. A payload shorter than 9 bytes throws, and one
			// of 9 to 11 bytes is padded with zeros.
			byte[] value = Arrays.copyOfRange(respMsg, 9, 12);
			dbBlockSize = SbcByteConverter.convertByteArrayToSignedInt(value);
			return dbBlockSize;
		} catch (Exception e) {
			throw new Exception("Exception occurred fetching data block Size", e);
		}
	}

	/**
	 * Remove the unwanted components
	 * 
	 * @param dbElemList
	 *            List<Integer> dbElemList
	 * @param bComponent
	 *            BComponent bComponent
	 * @throws Exception
	 *             Exception
	 */
	public static void removeUnwantedElements(List<Integer> dbElemList, BComponent bComponent) throws Exception {
		try {
			BComponent[] childArray = bComponent.getChildComponents();
			for (BComponent child : childArray) {
				// Every child must be named "Element<n>". Any other name throws, which ends the
				// loop, and children already removed stay removed.
				int elemIndex = Integer.parseInt(child.getName().replace("Element", "").trim());
				if (!dbElemList.contains(elemIndex)) {
					// Removing while looping is fine because the loop walks the array returned
					// before the loop started.
					bComponent.remove(child);
				}
			}
		} catch (Exception e) {
			throw new Exception("Error occurred during removing a child component", e);
		}
	}

	/**
	 * getParentDevice to filter the device
	 * 
	 * @param bComponent
	 *            BComponent
	 * @return parent BComponent
	 */
	public static BComponent getParentDevice(BComponent bComponent) {
		// Walks up the ancestors and returns the nearest BSbcDevice, or null if there is none.
		BComponent parent = (BComponent) bComponent.getParent();
		if (null != parent) {
			if (parent instanceof BSbcDevice) {
				return parent;
			}
			return getParentDevice(parent);
		}
		return parent;

	}

	/**
	 * logs the input string
	 * 
	 * @param input
	 *            String
	 */
	public static void logFinestMessage(String input) {
		if (SbcUtil.log_driver.isLoggable(Level.FINEST)) {
			SbcUtil.log_driver.log(Level.FINEST, input);
		}
	}

	/**
	 * To get the password string from BPassword
	 * 
	 * @param password BPassword password
	 * @return password
	 */
	public static String getPassword(final BPassword password) {
		// Runs privileged so the password value can be read. A default password gives "".
		return AccessController.doPrivileged(new PrivilegedAction<String>() {
			@Override
			public String run() {
				String output = "";
				if (!password.isDefault()) {
					output = password.getValue();
				}
				return output;
			}
		});
	}

	/**
	 * Extract program CRC from the Line
	 * 
	 * @param input
	 *            String Line from which CRC has to be extracted
	 * @return String program CRC
	 */
	public static String getProgramCrcFromLine(String input) {
		String output = "";
		// "ProgramCRC=ABC" gives "ABC". With "a=b=c" only "b" is returned, and with no value after
		// "=" the result is "".
		String[] tokens = input.split("=");
		if (tokens.length > 1) {
			try {
				output = tokens[1];
			} catch (Exception e) {
				if (log_driver.isLoggable(Level.FINER))
					log_driver.log(Level.FINER, "Found invalid program crc: " + tokens[1], e);
			}
		}
		return output;
	}

	/**
	 * Return url to program info
	 * 
	 * @return String containing url to Program Info
	 */
	private static String getUrlToProgramInfo() {
		StringBuilder programInfoUrl = new StringBuilder();
		// Builds the whole raw HTTP request rather than a URL. The blank line at the end closes
		// the headers.
		programInfoUrl.append("GET /PROGRAMINFO.TXT?").append(" HTTP/1.1\r\nHost: localhost\r\n")
				.append("User-Agent: Saia.Net/2.1\r\n\r\n");

		return programInfoUrl.toString();
	}

	/**
	 * Send program info request to the device
	 * 
	 * @param bSbcDevice
	 *            BSbcDevice
	 * @throws Exception
	 *             Exception
	 */
	public static void sendProgramInfoRequest(BSbcDevice bSbcDevice) throws Exception {
		String programInfoUrl = getUrlToProgramInfo();
		SbcWebRequest sbcWebRequest = new SbcWebRequest();
		// Authentication runs outside the try, so its failures reach the caller. Failures inside
		// the try are logged at FINER and swallowed.
		sbcWebRequest.authenticateHttpConnection(bSbcDevice);
		String[] responseArray = null;
		try {
			// Blocks the calling thread for 500 ms before the request is sent.
			Thread.sleep(SbcConstants.WEB_REQUEST_WAIT);
			sbcWebRequest.sendWebRequest(programInfoUrl, bSbcDevice);
			String responseStr = sbcWebRequest.getResponseString(bSbcDevice);
			responseArray = sbcWebRequest.getDataArrayFromResponse(responseStr);
			String progCrc = "";
			for (String line : responseArray) {
				if (line.startsWith("ProgramCRC")) {
					progCrc = SbcUtil.getProgramCrcFromLine(line);
					break;
				}
			}
			// The first successful read stores the CRC as the baseline, and later reads are
			// compared against it. A response without a ProgramCRC line yields "", and that is
			// also stored or compared.
			if (bSbcDevice.getIsProgramCRCRead()) {
				processProgramCRC(bSbcDevice, progCrc);
			} else {
				bSbcDevice.setProgramCRC(progCrc);
				bSbcDevice.setIsProgramCRCRead(true);
			}
		} catch (Exception e) {
			if (log_driver.isLoggable(Level.FINER))
				log_driver.log(Level.FINER, "Error occurred while fetching PROGRAMINFO.TXT file pcd", e);
		}

	}

	/**
	 * If given CRC value is different from prog CRC, then generate an alarm to notify the user,
	 * otherwise clear a previously raised CRC mismatch alarm
	 * 
	 * @param bSbcDevice
	 *            BSbcDevice
	 * @param progCrc
	 *            String CRC for program in the PcdDevice
	 */
	private static void processProgramCRC(BSbcDevice bSbcDevice, String progCrc) {
		// The comparison ignores case. On a match, the alarm is cleared only if a mismatch message
		// is still stored.
		if (!bSbcDevice.getProgramCRC().equalsIgnoreCase(progCrc)) {
			generateCRCMisMatchAlarm(bSbcDevice, progCrc);
		} else if (isCRCMessageStateChanged(bSbcDevice, "")) {
			updateAlarm(bSbcDevice, true);
		}
	}

	/**
	 * generate CRC MisMatch alarm
	 * 
	 * @param bSbcDevice
	 *            BSbcDevice
	 * @param progCrc
	 *            String
	 */
	private static void generateCRCMisMatchAlarm(BSbcDevice bSbcDevice, String progCrc) {
		// Acts only when the mismatch text differs from the stored text, so repeated polls with
		// the same mismatch route no new alarm.
		if (isCRCMessageStateChanged(bSbcDevice,
				lexicon.getText("SbcDevInfo.pcd.program.match.error", new Object[] { bSbcDevice.getProgramCRC(), progCrc }))) {

			bSbcDevice.setProgramCRCMismatcherror(lexicon.getText("SbcDevInfo.pcd.program.match.error",
					new Object[] { bSbcDevice.getProgramCRC(), progCrc }));
			// A default or null uuid means no CRC alarm has been raised for this device yet, so a
			// new record is created. Otherwise the existing record is updated.
			if (bSbcDevice.getUuid().equals(BUuid.DEFAULT) || bSbcDevice.getUuid().equals(BUuid.NULL)) {
				generateAlarm(bSbcDevice, true);
			} else {
				// This static is shared by all devices and holds the message last written by any
				// of them.
				SbcConstants.CRC_MISMATCH_ERROR = bSbcDevice.getProgramCRCMismatcherror();
				updateGeneratedAlarm(bSbcDevice, SbcConstants.CRC_MISMATCH_ERROR);
			}
		}
	}

	/**
	 * if device crc mismatch message state changed. then return true. else return false
	 * 
	 * @param bSbcDevice
	 *            BSbcDevice
	 * @param msg
	 *            String
	 * @return boolean
	 */
	private static boolean isCRCMessageStateChanged(BSbcDevice bSbcDevice, String msg) {
		// An empty message means no mismatch is currently reported.
		return !bSbcDevice.getProgramCRCMismatcherror().equals(msg);
	}

	/**
	 * if device status message state changed. then return true. else return false
	 * 
	 * @param bSbcDevice
	 *            BSbcDevice
	 * @param msg
	 *            String
	 * @return boolean
	 */
	public static boolean isDeviceStatusChanged(BSbcDevice bSbcDevice, String msg) {
		return !bSbcDevice.getStatusErrorMessage().equals(msg);
	}

	/**
	 * get respective alarm record from niagara db using uuid
	 * 
	 * @param uuid
	 *            BUuid
	 * @return BAlarmRecord
	 */
	public static BAlarmRecord getAlarmRecordFromDb(BUuid uuid) {
		AlarmDbConnection connection = null;
		BAlarmRecord existingRecord = null;
		try {
			connection = getAlarmService().getAlarmDb().getDbConnection(null);
			existingRecord = connection.getRecord(uuid);
		} catch (Exception e) {
			throw new SbcAlarmHandlingException(" Error occurred while fetching Alarm record from Niagara db", e);
		} finally {
			if (connection != null) {
				connection.close();
			}
		}
		return existingRecord;
	}

	/**
	 * create new alarm record
	 * 
	 * @param bSbcDevice
	 *            BSbcDevice
	 * @param isCRCMisMatch
	 *            boolean
	 */
	public static void generateAlarm(BSbcDevice bSbcDevice, boolean isCRCMisMatch) {
		BAlarmRecord myRecord = new BAlarmRecord();
		BUuid recordUuid = BUuid.make();

		if (isCRCMisMatch) {
			// The uuid is stored on the device before routing so later updates can find the
			// record: CRC alarms use getUuid and status alarms use getStatusUuid.
			bSbcDevice.setUuid(recordUuid);
			myRecord.setUuid(recordUuid);
			SbcConstants.CRC_MISMATCH_ERROR = bSbcDevice.getProgramCRCMismatcherror();
			processToGenerateAlarm(SbcConstants.CRC_MISMATCH_ERROR, bSbcDevice, myRecord);
		} else {
			bSbcDevice.setStatusUuid(recordUuid);
			myRecord.setUuid(recordUuid);
			SbcConstants.STATUS_ERROR_MESSAGE = bSbcDevice.getStatusErrorMessage();
			processToGenerateAlarm(SbcConstants.STATUS_ERROR_MESSAGE, bSbcDevice, myRecord);
		}
	}

	/**
	 * @param statusMessage
	 *            String
	 * @param bSbcDevice
	 *            BSbcDevice
	 * @param myRecord
	 *            BAlarmRecord
	 */
	public static void processToGenerateAlarm(String statusMessage, BSbcDevice bSbcDevice, BAlarmRecord myRecord) {

		myRecord.setAlarmClass(bSbcDevice.getAlarmSourceInfo().getAlarmClass());
		BOrdList navOrd = BOrdList.make(bSbcDevice.getNavOrd());
		BFacets sourceFacets = BFacets.make("sourceName", bSbcDevice.getDisplayName(null));
		BFacets messageFacets = BFacets.make(sourceFacets, BFacets.make("msgText", BString.make(statusMessage)));
		BFacets alarmData = BFacets.make(messageFacets, BFacets.make("TimeZone", BTimeZone.getLocal()));

		myRecord.setAlarmData(alarmData);
		myRecord.setSource(navOrd);
		myRecord.setLastUpdate(BAbsTime.now());
		BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
		alarmService.routeAlarm(myRecord);
	}

	/**
	 * update the alarm record
	 * 
	 * @param bSbcDevice
	 *            BSbcDevice
	 * @param isCRCMisMatch
	 *            boolean
	 */
	public static void updateAlarm(BSbcDevice bSbcDevice, boolean isCRCMisMatch) {
		if (isCRCMisMatch) {
			// The stored message is cleared first, so later state checks compare against "". The
			// cleared text is routed as msgText.
			bSbcDevice.setProgramCRCMismatcherror("");
			SbcConstants.CRC_MISMATCH_ERROR = bSbcDevice.getProgramCRCMismatcherror();
			processToUpdateCRCAlarm(SbcConstants.CRC_MISMATCH_ERROR, bSbcDevice);
		} else {
			bSbcDevice.setStatusErrorMessage("");
			SbcConstants.STATUS_ERROR_MESSAGE = bSbcDevice.getStatusErrorMessage();
			processToUpdateStatusAlarm(SbcConstants.STATUS_ERROR_MESSAGE, bSbcDevice);
		}
	}

	/**
	 * @param statusMessage
	 *            String
	 * @param bSbcDevice
	 *            BSbcDevice
	 */
	public static void processToUpdateStatusAlarm(String statusMessage, BSbcDevice bSbcDevice) {
		// Does nothing when no status alarm has been generated.
		if (!bSbcDevice.getStatusUuid().equals(BUuid.DEFAULT) && !bSbcDevice.getStatusUuid().equals(BUuid.NULL)) {
			BAlarmRecord existingRecord = getAlarmRecordFromDb(bSbcDevice.getStatusUuid());
			updateExistingAlarm(existingRecord, bSbcDevice, statusMessage);
		}
	}

	/**
	 * @param crcMessage
	 *            String
	 * @param bSbcDevice
	 *            BSbcDevice
	 */
	public static void processToUpdateCRCAlarm(String crcMessage, BSbcDevice bSbcDevice) {

		// Does nothing when no CRC alarm has been generated.
		if (!bSbcDevice.getUuid().equals(BUuid.DEFAULT) && !bSbcDevice.getUuid().equals(BUuid.NULL)) {
			BAlarmRecord existingRecord = getAlarmRecordFromDb(bSbcDevice.getUuid());
			updateExistingAlarm(existingRecord, bSbcDevice, crcMessage);
		}
	}

	/**
	 * Update existing alarm
	 * 
	 * @param existingRecord
	 *            BAlarmRecord
	 * @param bSbcDevice
	 *            BSbcDevice
	 * @param msg
	 *            String
	 */
	public static void updateExistingAlarm(BAlarmRecord existingRecord, BSbcDevice bSbcDevice, String msg) {
		if (null != existingRecord) {
			// Returns the alarm to normal but requires a fresh acknowledgement. A null record is
			// ignored.
			existingRecord.setSourceState(BSourceState.normal);
			existingRecord.setAckState(BAckState.unacked);
			existingRecord.setAckRequired(true);
			processExistingAlarm(bSbcDevice, existingRecord, msg);
		}

	}

	/**
	 * update generated alarm with the given error message
	 * 
	 * @param bSbcDevice
	 *            BSbcDevice
	 * @param msg
	 *            String
	 */
	public static void updateGeneratedAlarm(BSbcDevice bSbcDevice, String msg) {
		BAlarmRecord existingRecord = getAlarmRecordFromDb(bSbcDevice.getUuid());
		if (null != existingRecord) {
			// Only an already acknowledged record is made unacked again. The source state is left
			// as it is.
			if (existingRecord.isAcknowledged()) {
				existingRecord.setAckState(BAckState.unacked);
				existingRecord.setAckRequired(true);
			}
			processExistingAlarm(bSbcDevice, existingRecord, msg);
		}
	}

	/**
	 * process existing alarm
	 * 
	 * @param bSbcDevice
	 *            BSbcDevice
	 * @param existingRecord
	 *            BAlarmRecord
	 * @param msg
	 *            String
	 */
	public static void processExistingAlarm(BSbcDevice bSbcDevice, BAlarmRecord existingRecord, String msg) {
		BFacets sourceFacets = BFacets.make("sourceName", bSbcDevice.getDisplayName(null));
		BFacets alarmData = BFacets.make(sourceFacets, BFacets.make("msgText", BString.make(msg)));
		// Alarm data is replaced as a whole, so the TimeZone facet added at generation is not
		// kept.
		existingRecord.setAlarmData(alarmData);
		existingRecord.setNormalTime(BAbsTime.now());
		existingRecord.setLastUpdate(BAbsTime.now());
		BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
		alarmService.routeAlarm(existingRecord);
	}

}
