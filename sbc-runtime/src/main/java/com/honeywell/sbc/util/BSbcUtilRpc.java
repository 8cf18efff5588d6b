package com.honeywell.sbc.util;

import com.honeywell.sbc.alarms.BSbcAlarmDeviceExt;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.baja.util.Lexicon;

/*
 * This class is used to provide various check utility on server i.e Niagara side
 */
@NiagaraType
public class BSbcUtilRpc extends BObject {

	public Type getType() {
		return TYPE;
	}

	/**
	 * Registers the class with the Niagara type system; getType hands this back so the framework
	 * can identify instances.
	 */
	public static final Type TYPE = Sys.loadType(BSbcUtilRpc.class);

	// Factory method to load Lexicon
	public static final Lexicon lexicon = Lexicon.make(BSbcUtilRpc.class);

	/**
	 * FINER must be enabled on the logger named SbcIpDriver to see why a force clear was refused
	 * after a licensing failure.
	 */
	public static final Logger log_driver = Logger.getLogger("SbcIpDriver");

	/**
	 * The below method perform checks in rpc call for single/multiple alarm
	 * records and send the flag to control ack/force ack dialogs
	 * 
	 * @param data : Mapped objects to be passed with rpc call
	 * @return string : Variable to be used as flag
	 */
	@NiagaraRpc(transports = { @Transport(type = TransportType.box) }, permissions = "unrestricted")
	public static String checkForceClear(Map<String, Object> data, Context cx) {
		// Runs under this module's own permissions rather than those of the RPC caller, so the
		// alarm database read and source resolution are not narrowed by the caller's context. An
		// empty string means force clear may go ahead; any other value is the text to show.
		return AccessController.doPrivileged((PrivilegedAction<String>) () -> {
			String forceClearErrorMsg = "";
			try {
				boolean isClearAllowed = isForceClearAllowed(data);
				// check if force clear is allowed on sbc offnormal alarms or not
				if (!isClearAllowed) {
					forceClearErrorMsg = lexicon.get("sbcdb.msg.forceClearError");
				}
			} catch (FeatureNotLicensedException ex) {
				// Only a licensing failure is caught here; any other exception reaches the RPC
				// caller. This text is fixed rather than taken from the lexicon, and the cause
				// appears only in the FINER log.
				forceClearErrorMsg = "Internal error occurred, check station errors";
				if (log_driver.isLoggable(Level.FINER)) {
					log_driver.log(Level.FINER, "Force Clear not allowed for this record", ex);
				}
			}
			return forceClearErrorMsg;
		});
	}

	/**
	 * The below method checks if force clear is allowed for selected alarm(s) or
	 * not
	 * 
	 * @param data : mapped object
	 * @return true, if force clear is allowed
	 */
	private static boolean isForceClearAllowed(Map<String, Object> data) {
		boolean isSbcAlarm = false;
		// Starts true, so an empty record list, or records whose uuid is not found, allow force
		// clear.
		boolean isClearAllowed = true;
		BAlarmService alarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
		// Each element must be a map holding a uuid entry; a missing records entry makes the loop
		// throw NullPointerException.
		ArrayList<HashMap> records = (ArrayList<HashMap>) data.get("records");
		for (HashMap record : records) {
			Set<Map.Entry<String, Object>> entrySet = record.entrySet();
			for (Map.Entry<String, Object> entry : entrySet) {
				if (entry.getKey().equals("uuid")) {
					// Any value type is accepted, as long as its toString gives a uuid string that
					// BUuid.make can parse.
					BUuid uuid = BUuid.make(entry.getValue().toString());
					// A null here means the record is not in the alarm database; that record is
					// skipped and leaves the result unchanged.
					BAlarmRecord alarmRecord = SbcUtil.getAlarmRecordFromDb(uuid);
					if (alarmRecord != null) {
						BSourceState alarmState = alarmRecord.getSourceState();
						BOrdList sources = alarmRecord.getSource();
						// Only the first source ord is resolved, with the alarm service as the
						// base.
						Object source = sources.get(0).resolve(alarmService).get();
						// whether this selected record is an sbc alarm
						isSbcAlarm = source instanceof BSbcAlarmDeviceExt;
						/*
						 * If the selected alarm is an sbc alarm that is not in normal state, then
						 * restrict force clear; a normal sbc alarm or another record leaves it allowed
						 */
						if (isSbcAlarm && !BSourceState.normal.equals(alarmState)) {
							isClearAllowed = false;
							// This break leaves only the entry loop; the check after it ends the
							// record loop too.
							break;
						}
					}
				}
			}
			// Scanning stops at the first record that leaves force clear disallowed, so later
			// records are never looked up.
			if (isClearAllowed == false) {
				break; // if clear is not allowed, then stop the loop
			}
		}
		return isClearAllowed;
	}

}
