package com.honeywell.sbc.util;

import javax.baja.sys.BIcon;

/**
 * <b>SbcConstants</b> class specifies different constants used in different classes of the driver.
 *
 */
public class SbcConstants {
	
	/** The Constant READ_REGISTER. */
	public static final  int	READ_REGISTER					 = 6;

	/** The Constant READ_PCD_STATUS. */
	public static final  int  	READ_PCD_STATUS					 = 20;

	/** The Constant READ_COUNT. */
	public static final int		READ_COUNT						 = 0;

	/** The Constant WRITE_REGISTER_COMMAND. */
	public static final int		WRITE_REGISTER_COMMAND			 = 14;

	/** The Constant WRITE_REGISTER_W_COUNT. */
	public static final int 	WRITE_REGISTER_W_COUNT			 = 5;

	/** The Constant WRITE_BINARY_W_COUNT. */
	public static final int 	WRITE_BINARY_W_COUNT			 = 3;

	/** The Constant WRITE_BINARY_FIO_COUNT. */
	public static final int 	WRITE_BINARY_FIO_COUNT		     = 0;
	
	/** The Constant MULTIMEDIA_COMMAND. */
	public static final int 	MULTIMEDIA_COMMAND               = 19;

	/** The Constant READ_DATA_BLOCK_COMMAND. */
	public static final int 	READ_DATA_BLOCK_COMMAND          = 150;

	/** The Constant READ_DATA_BLOCK_SIZE_COMMAND. */
	public static final int 	READ_DATA_BLOCK_SIZE_COMMAND     = 156;
	
	/** The Constant READ_SYS_CLOCK_COMMAND. */
	public static final int		READ_SYS_CLOCK_COMMAND           = 4;
	
	/** The Constant READ_SYS_INF_COMMAND. */
	public static final int		READ_SYS_INF_COMMAND             = 171;
	
	/** The Constant READ_SYS_INF_NUMBER. */
	public static final int		READ_SYS_INF_NUMBER              = 6;

	/** The Constant READ_INPUT. */
	public static final int 	READ_INPUT                   = 3;

	/** The Constant READ_OUTPUT. */
	public static final int 	READ_OUTPUT                  = 5;

	/** The Constant WRITE_OUTPUT. */
	public static final int 	WRITE_OUTPUT                 = 13;
	
	/** The Constant READ_FLAG. */
	public static final int 	READ_FLAG                    = 2;

	/** The Constant WRITE_FLAG. */
	public static final int 	WRITE_FLAG                   = 11;

	/** The Constant READ_TEXT. */
	public static final int 	READ_TEXT                    = 33;

	/** The Constant WRITE_TEXT. */
	public static final int 	WRITE_TEXT                   = 37;

	/** The Constant PCD_DB_BLOCK_TYPE. */
	public static final int 	PCD_DB_BLOCK_TYPE            = 7;
	
	/** The Constant PCD_TEXT_BLOCK_TYPE. */
	public static final int 	PCD_TEXT_BLOCK_TYPE          = 6;

	/** The Constant WRITE_COUNTER_W_COUNT. */
	public static final int 	WRITE_COUNTER_W_COUNT        = 5;

	/** The Constant READ_COUNTER_COMMAND. */
	public static final int 	READ_COUNTER_COMMAND     = 0;

	/** The Constant WRITE_COUNTER_COMMAND. */
	public static final int 	WRITE_COUNTER_COMMAND    = 10;

	/** The Constant READ_TIMER_COMMAND. */
	public static final int 	READ_TIMER_COMMAND       = 7;

	/** The Constant WRITE_TIMER_COMMAND. */
	public static final int 	WRITE_TIMER_COMMAND      = 15;

	/** The Constant WRITE_TIMER_W_COUNT. */
	public static final int 	WRITE_TIMER_W_COUNT      = 5;

	/** The Constant WRITE_DATA_BLOCK_COMMAND. */
	public static final int 	WRITE_DATA_BLOCK_COMMAND     = 151;

	/** The Constant WRITE_DATA_BLOCK_W_COUNT. */
	public static final int 	WRITE_DATA_BLOCK_W_COUNT     = 7;
	
	/** The Constant SBC_RESPONSE_ACK. */
	public static final int SBC_RESPONSE_ACK                = 1;

	/** The Constant DATA_END. */
	public static final int DATA_END                        = 18;

	/** The Constant WEB_SERVER_TELEGRAM. */
	public static final int WEB_SERVER_TELEGRAM				= 175;

	/** The Constant REQUEST_END. */
	public static final int REQUEST_END 					= 2;
	
	/** The Constant REQUEST_RETRIEVE_DATA. */
	public static final int REQUEST_RETRIEVE_DATA 			= 7;
	
	/** The Constant NOT_READY. */
	public static final int NOT_READY 						= 19;

	/** The Constant SERVER_BUSY. */
	public static final int SERVER_BUSY 					= 20;
	public static final int WCOUNT = 1;
	
	/** The Constant PCD_RESPONSE_DONE. */
	public static final String PCD_RESPONSE_DONE		    = "Done";
	
	/** The Constant PCD_RESPONSE_END. */
	public static final String PCD_RESPONSE_END				= "End";
	
	/**
	 * From here on the fetch parameters, numeric ones included, are strings, so compare and join
	 * them as text, not as numbers.
	 */
	public static final String FETCH_ENABLED_ALARMS = "6";
	/** The Constant FETCH_DATA_BLOCK_START_INDEX. */
	public static final String FETCH_DATA_BLOCK_START_INDEX = "0";
	
	/** The Constant FETCH_DATA_BLOCK_END_INDEX. */
	public static final String FETCH_DATA_BLOCK_END_INDEX = "max";
	
	/** The Constant SORT. */
	public static final String SORT = "0";
	
	/** The Constant ALARM_TYPE_ID. */
	public static final String ALARM_TYPE_ID = "alarmTypeId";
	
	/** The Constant ALARM_LIST_NAME. */
	public static final String ALARM_LIST_NAME = "alarmListName";
	
	/** The Constant ALARM_PRIORITY. */
	public static final String ALARM_PRIORITY = "priority";
	
	/** The Constant ALARM_ACKED. */
	public static final String ALARM_ACKED = "1";
	
	/** The Constant ALARM_LIST_NO_NAME. */
	public static final String ALARM_LIST_NO_NAME = "NO NAME";
	
	/** The Constant ALARM_DEL_MODE. */
	public static final String ALARM_DEL_MODE = "DeleteMode";
	
	/** The Constant DELETE_MODE_ALL. */
	public static final String DELETE_MODE_ALL = "All";
	
	/** The Constant DELETE_MODE_NONE. */
	public static final String DELETE_MODE_NONE = "None";
	
	/** The Constant DELETE_MODE_NORMAL. */
	public static final String DELETE_MODE_NORMAL = "Normal";
	
	/** The Constant DELETE_MODE_ACK. */
	public static final String DELETE_MODE_ACK = "Ack";
	
	/** The Constant DELETE_MODE_ACK_AND_NORMAL. */
	public static final String DELETE_MODE_ACK_AND_NORMAL = "Ack & Normal";
	
	/** The Constant NOTES. */
	public static final String NOTES = "notes";
	
	/** The Constant HDLOG_NO_PATH. */
	public static final String HDLOG_NO_PATH = "NO PATH";
	
	/** The Constant MEDIA_TYPE. */
	public static final String MEDIA_TYPE = "mediaType";
	
	/** The Constant DB_ELEMENT. */
	public static final String DB_ELEMENT = "dbElement";
	
	/** The Constant COMMENTS. */
	public static final String COMMENTS = "comments";
	
	/** The Constant DB_ELEMENT_NAME. */
	public static final String DB_ELEMENT_NAME = "Element";
	
	/** The Constant DB_ELEM_ICON. */
	public static final String DB_ELEM_ICON = "module://sbc/resources/images/element.png";
	
	/** The Constant HEAD_STATION_ICON. */
	public static final BIcon HEAD_STATION_ICON = BIcon.make("module://sbc/resources/images/PCD3.png");
	
	/** The Constant BCOMPONENT_ICON_PROP. */
	public static final String BCOMPONENT_ICON_PROP = "icon";
	
	/** The Constant SBCREGISTER_NAME. */
	public static final String SBCREGISTER_NAME = "SbcRegister";
	
	/** The Constant SBCTIMER_NAME. */
	public static final String SBCTIMER_NAME = "SbcTimer";
	
	/** The Constant PCD1_F2611_C15. */
	public static final String PCD1_F2611_C15 = "PCD1.F2611-C15";
	
	/** The Constant PCD1_G1100_C15. */
	public static final String PCD1_G1100_C15 = "PCD1.G1100-C15";
	
	/** The Constant PCD1_G3600_C15. */
	public static final String PCD1_G3600_C15 = "PCD1.G3600-C15";
	
	/** The Constant PCD1_G3601_C15. */
	public static final String PCD1_G3601_C15 = "PCD1.G3601-C15";
	
	/** The Constant PCD1_M2220_C15. */
	public static final String PCD1_M2220_C15 = "PCD1.M2220-C15";
	
	/** The Constant PCD1_W5300_C15. */
	public static final String PCD1_W5300_C15 = "PCD1.W5300-C15";
	
	/** The Constant PCD1_M110. */
	public static final String PCD1_M110 = "PCD1.M110";
	
	/** The Constant PCD1_M120. */
	public static final String PCD1_M120 = "PCD1.M120";
	
	/** The Constant PCD1_M125. */
	public static final String PCD1_M125 = "PCD1.M125";
	
	/** The Constant PCD1_M130. */
	public static final String PCD1_M130 = "PCD1.M130";
	
	/** The Constant PCD1_M135. */
	public static final String PCD1_M135 = "PCD1.M135";
	
	/** The Constant PCD1_M0160E0. */
	public static final String PCD1_M0160E0 = "PCD1.M0160E0";
	
	/** The Constant PCD1_M2020. */
	public static final String PCD1_M2020 = "PCD1.M2020";
	
	/** The Constant PCD1_M2110R1. */
	public static final String PCD1_M2110R1 = "PCD1.M2110R1";
	
	/** The Constant PCD1_M2120. */
	public static final String PCD1_M2120 = "PCD1.M2120";
	
	/** The Constant PCD1_M2160. */
	public static final String PCD1_M2160 = "PCD1.M2160";
	
	/** The Constant PCD2_M110. */
	public static final String PCD2_M110 = "PCD2.M110";
	
	/** The Constant PCD2_M120. */
	public static final String PCD2_M120 = "PCD2.M120";
	
	/** The Constant PCD2_M150. */
	public static final String PCD2_M150 = "PCD2.M150";
	
	/** The Constant PCD2_M170. */
	public static final String PCD2_M170 = "PCD2.M170";

	/** The Constant PCD2_M480. */
	public static final String PCD2_M480 = "PCD2.M480";
	
	/** The Constant PCD2_M4160. */
	public static final String PCD2_M4160 = "PCD2.M4160";
	
	/** The Constant PCD2_M4560. */
	public static final String PCD2_M4560 = "PCD2.M4560";
	
	/** The Constant PCD2_M5440. */
	public static final String PCD2_M5440 = "PCD2.M5440";
	
	/** The Constant PCD2_M5540. */
	public static final String PCD2_M5540 = "PCD2.M5540";
	
	/** The Constant PCD3_M2030V6. */
	public static final String PCD3_M2030V6 = "PCD3.M2030V6";
	
	/** The Constant PCD3_M2130V6. */
	public static final String PCD3_M2130V6 = "PCD3.M2130V6";
	
	/** The Constant PCD3_M3020. */
	public static final String PCD3_M3020 = "PCD3.M3020";
	
	/** The Constant PCD3_M3120. */
	public static final String PCD3_M3120 = "PCD3.M3120";
	
	/** The Constant PCD3_M3160. */
	public static final String PCD3_M3160 = "PCD3.M3160";
	
	/** The Constant PCD3_M3230. */
	public static final String PCD3_M3230 = "PCD3.M3230";
	
	/** The Constant PCD3_M3330. */
	public static final String PCD3_M3330 = "PCD3_M3330";
	
	/** The Constant PCD3_M3360. */
	public static final String PCD3_M3360 = "PCD3_M3360";
	
	/** The Constant PCD3_M5340. */
	public static final String PCD3_M5340 = "PCD3_M5340";
	
	/** The Constant PCD3_M5360. */
	public static final String PCD3_M5360 = "PCD3.M5360";
	
	/** The Constant PCD3_M5440. */
	public static final String PCD3_M5440 = "PCD3.M5440";
	
	/** The Constant PCD3_M5540. */
	public static final String PCD3_M5540 = "PCD3.M5540";
	
	/** The Constant PCD3_M5560. */
	public static final String PCD3_M5560 = "PCD3.M5560";
	
	/** The Constant PCD3_M6340. */
	public static final String PCD3_M6340 = "PCD3.M6340";
	
	/** The Constant PCD3_M6360. */
	public static final String PCD3_M6360 = "PCD3.M6360";
	
	/** The Constant PCD3_M6440. */
	public static final String PCD3_M6440 = "PCD3.M6440";
	
	/** The Constant PCD3_M6540. */
	public static final String PCD3_M6540 = "PCD3.M6540";
	
	/** The Constant PCD3_M6560. */
	public static final String PCD3_M6560 = "PCD3.M6560";
	
	/** The Constant PCD3_M6860. */
	public static final String PCD3_M6860 = "PCD3.M6860";
	
	/** The Constant PCD3_M6880. */
	public static final String PCD3_M6880 = "PCD3.M6880";
	
	/** The Constant PCD3_MT665. */
	public static final String PCD3_MT665 = "PCD3.MT665";
	
	/** The Constant PCD3_MT666. */
	public static final String PCD3_MT666 = "PCD3.MT666";
	
	/** The Constant PCD3_MT668. */
	public static final String PCD3_MT668 = "PCD3.MT668";
	
	/** The Constant PCD3_M2230A44T5. */
	public static final String PCD3_M2230A44T5 = "PCD3.M2230A44T5";
	
	/** The Constant PCD3_M2330A44T1. */
	public static final String PCD3_M2330A44T1 = "PCD3.M2330A44T1";
	
	/** The Constant PCD3_M2330A44T3. */
	public static final String PCD3_M2330A44T3 = "PCD3.M2330A44T3";
	
	/** The Constant PCD3_M2330A44T5. */
	public static final String PCD3_M2330A44T5 = "PCD3.M2330A44T5";
	
	/** The Constant PCD7_D90VEM010. */
	public static final String PCD7_D90VEM010 = "PCD7.D90VEM010";
	
	/** The Constant PCD7_D410VT5F. */
	public static final String PCD7_D410VT5F = "PCD7.D410VT5F";
	
	/** The Constant PCD7_D412DT5F. */
	public static final String PCD7_D412DT5F = "PCD7.D412DT5F";
	
	/** The Constant PCD7_D443WT5R. */
	public static final String PCD7_D443WT5R = "PCD7.D443WT5R";
	
	/** The Constant PCD7_D457VT5F. */
	public static final String PCD7_D457VT5F = "PCD7.D457VT5F";
	
	/** The Constant INVALID_INPUT. */
	public static final String INVALID_INPUT = "Invalid Input";
	
	/** The Constant TEXT_EXCEED. */
	public static final String TEXT_EXCEED = "Text entered is too long";
		
	/** The Constant CHARSET_UTF8. */
	public static final String CHARSET_UTF8 = "UTF-8";
	
	/** The Constant DEVICE_INF_ERROR_MSG. */
	public static final String DEVICE_INF_ERROR_MSG = "Device down or not reachable";
	
	/** The Constant PCD_STATUS_RUN. */
	public static final String PCD_STATUS_RUN = "Run";
	
	/** The Constant PCD_STATUS_STOP. */
	public static final String PCD_STATUS_STOP = "Stop";
	
	/** The Constant PCD_STATUS_HALT. */
	public static final String PCD_STATUS_HALT = "Halt";
	
	/** The Constant PCD_NO_STATUS. */
	public static final String PCD_NO_STATUS = "unable to fetch status";
	

	/** The Constant PCD_CLOCK_WEEK. */
	public static final String PCD_CLOCK_WEEK = "Week:";
	
	/** The Constant PCD_CLOCK_DAY. */
	public static final String PCD_CLOCK_DAY = " Day:";
	
	/** The Constant PCD_CLOCK_DATE. */
	public static final String PCD_CLOCK_DATE = " Date";
	
	/** The Constant PCD_CLOCK_TIME. */
	public static final String PCD_CLOCK_TIME = " Time";
	
	/** The Constant SLASH. */
	public static final String SLASH = "/";
	
	/** The Constant COLON. */
	public static final String COLON = ":";
	
	/** The Constant SEMI_COLON. */
	public static final String SEMI_COLON = ";";

	/** The Constant COMMA. */
	public static final String COMMA = ",";
	
	/** The Constant DOT. */
	public static final String DOT = ".";
	
	/** The Constant PLUS. */
	public static final String PLUS = "+";
	
	/** The Constant MINUS. */
	public static final String MINUS = "-";
	
	/** The Constant UTC. */
	public static final String UTC = "UTC";
	
	/** The Constant CUSTOM. */
	public static final String CUSTOM = "Custom";
	
	/** The Constant DEFAULT. */
	public static final String DEFAULT = "Default";
	
	/** The Constant SLOT_LINKED_LOG_LOCATION. */
	public static final String SLOT_LINKED_LOG_LOCATION = "linkedLogLocation";
	
	public static final int MINUTESPHOUR = 60;
	
	/**
	 * 60 × 1000 = 60,000 milliseconds per minute. MINUTESPHOUR stands in for seconds per minute
	 * here, so changing it changes this value too.
	 */
	public static final int MILLSPMINUTE = MINUTESPHOUR * 1000;
	
	/**
	 * TWO and THREE hold the same values as INT_2 and INT_3.
	 */
	public static final int TWO = 2;
	
	public static final int THREE = 3;
	
	/**
	 * 60,000 × 60 = 3,600,000, the milliseconds in one hour, which fits comfortably in an int.
	 */
	public static final int TOMILLISEC = MILLSPMINUTE * MINUTESPHOUR;
	
	public static final String ACK_SHORT_NAME = "A";
	
	public static final String FORCE_SHORT_NAME = "F";
	
	/**
	 * Each value equals the number in its name; changing one would make every use read wrongly.
	 */
	public static final int INT_2 = 2;
	public static final int INT_3 = 3;
	public static final int INT_4 = 4;
	public static final int INT_5 = 5;
	public static final int INT_6 = 6;
	public static final int INT_7 = 7;
	public static final int INT_8 = 8;
	public static final int INT_9 = 9;
	public static final int INT_10 = 10;
	public static final int INT_11 = 11;
	public static final int INT_12 = 12;
	public static final int INT_13 = 13;
	public static final int INT_16 = 16;
	public static final int INT_18 = 18;
	public static final int INT_35= 35;
	public static final int INT_1000= 1000;
	public static final String SAIA_PROGRAM_CRC = "ProgramCRC";
	public static final int WEB_REQUEST_WAIT = 500;
	public static final int INDEX_ONE = 1;
	public static final String EQUAL = "=";
	public static final String SUB_STATION_FOLDER = "SUBSTATIONS";
	
	/**
	 * These are not final and start empty; an assignment anywhere is seen by every reader in the
	 * same process.
	 */
	public static String CRC_MISMATCH_ERROR = "";
	public static String STATUS_ERROR_MESSAGE = "";

	/**
	 * Two possible values of an alarm for discipline type SBC - Alarm Off Normal,
	 * Normal
	 * 
	 */
	public static final String SBC_ALARM_NORMAL = "0";
	
	/** The Constant SBC_ALARM_OFFNORMAL. */
	public static final String SBC_ALARM_OFFNORMAL = "1";
	
	private SbcConstants(){
		// Intentionally left blank; prevents instantiation
	}


}
