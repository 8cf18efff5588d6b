package com.honeywell.sbc.ui.hx;

import com.honeywell.sbc.alarms.BSbcAlarmDeviceExt;
import com.tridium.alarm.hx.BHxAlarmConsole;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuditEvent;
import javax.baja.security.Auditor;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

/**
 * The host side of JavaScript alarm console
 *
 */
@NiagaraType(agent = @AgentOn(types = { "sbc:SbcAlarmConsole" }, requiredPermissions = "r"))
public class BSbcHxAlarmConsole extends BHxAlarmConsole
{
  //region Constructors
  ////////////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////////////  
  
  /**
   * Default constructor for serialization support
   */
  public BSbcHxAlarmConsole()
  {
  }
  //endregion Constructors
  
  //region constants

  public static final BSbcHxAlarmConsole INSTANCE = new BSbcHxAlarmConsole();
  
  //endregion constants
  
  //region Type
  
  public Type getType() { return TYPE; }

  /** Type for this class */
  public static final Type TYPE = Sys.loadType(BSbcHxAlarmConsole.class);
  private static Logger alarmLogger = Logger.getLogger("BSbcHxAlarmConsole");
  //endregion Type
    
  //region Actions

  public void forceClearBySource(String src, HxOp op) throws Exception
  {
 
    // The source string is parsed into an ord list so the whole list can be compared with each
    // open record's source.
    BOrdList source = BOrdList.make(src);
    BOrd ord = BOrd.make("alarm:|bql:select * from openAlarms");
    BITable result = (BITable)ord.resolve(op.get()).get();
    List<BAlarmRecord> records = new ArrayList<BAlarmRecord>();

    // Copy alarm records and store in a local list.
    TableCursor<BAlarmRecord> tableCursor = result.cursor();
    // Matching records are copied before any update, so the changes below are made to copies, not
    // to the rows the cursor returned.
    while (tableCursor.next())
    {
      // A failure on one row is logged and the scan carries on with the next row.
      try
      {
        BAlarmRecord openRecord = tableCursor.get();
        if (source.equals(openRecord.getSource()))
        {
          records.add((BAlarmRecord) openRecord.newCopy());
        }
      }
      catch (Exception e)
      {
        alarmLogger.log(Level.SEVERE, "Unexpected error while finding alarm records to force clear.", e);
      }
    }
    tableCursor.close();
    
    //Update the records with the alarm service backend

    try (AlarmDbConnection conn = getAlarmService().getAlarmDb().getDbConnection( null ))
    {
      for (BAlarmRecord record : records)
      {
        BSourceState alarmState = record.getSourceState();
        Boolean isSbcAlarm = false;
        BOrdList recordSource = record.getSource();
      
        // Only the first ord of the source is resolved, against the alarm service. An empty source
        // list would fail here.
        Object alarmSource = recordSource.get(0).resolve(getAlarmService()).get();
            
        if (alarmSource instanceof BSbcAlarmDeviceExt)
        {
          isSbcAlarm = true;
        }
      
        //if this is an SBC alarm, check if alarm is cleared in the PCD before clearing in the JACE
        if (isSbcAlarm && BSourceState.normal.equals(alarmState))
        {
          // An SBC alarm whose source state is not normal is skipped: it is neither cleared nor
          // audited.
          BSbcAlarmDeviceExt systemAlarm = (BSbcAlarmDeviceExt)alarmSource;

          // The user must have the rights to force clear before the PCD's alarm is cleared.
          BAlarmClass alarmClass = getAlarmService().lookupAlarmClass(record.getAlarmClass());
          op.getUser().check(alarmClass == null ? getAlarmService().getDefaultAlarmClass() : alarmClass, BPermissions.adminWrite);
        
          // The forceClear action's result is cast to BBoolean. A false result leaves the record
          // open.
          BBoolean isAlarmClearedInPcd = (BBoolean)systemAlarm.invoke(BSbcAlarmDeviceExt.forceClear, record);
        
          //Only clear locally once the PCD reports the alarm as cleared
          if (isAlarmClearedInPcd.getBoolean()){
            forceClearAlarm(record, conn, op);
          }
        }
        else if (!isSbcAlarm)
        {
          //This is an alarm from some other source
          forceClearAlarm(record, conn, op);
        }

      }
    }
  }
  
  // Marks the record normal and acknowledged, tags it with the clearing user's name and writes it
  // back. A SecurityException from the permission check stops this before the record is changed.
  private void forceClearAlarm(BAlarmRecord record, AlarmDbConnection conn, HxOp op)
  {     
    BAlarmClass alarmClass = getAlarmService().lookupAlarmClass(record.getAlarmClass());
    // Records whose alarm class is not found are checked against the default alarm class.
    if( alarmClass == null )alarmClass = getAlarmService().getDefaultAlarmClass();
    
    //throws a SecurityException if the user does not have permissions 
    op.getUser().check(alarmClass, BPermissions.adminWrite);
    
    record.setSourceState(BSourceState.normal);
    record.setAckState(BAckState.acked);    
    record.addAlarmFacet("forceCleared", BString.make(op.getUser().getUsername()));
    // Existing ack and normal times are kept. Only unset times get the current time.
    if (record.getAckTime().equals(BAbsTime.NULL))
    {
      record.setAckTime(BAbsTime.now());
    }
    if (record.getNormalTime().equals(BAbsTime.NULL))
    {
      record.setNormalTime(BAbsTime.now());
    }

    try
    {
      // A failed update is logged rather than thrown, so the remaining records are still
      // processed.
      conn.update(record);
    }
    catch (IOException | AlarmException e)
    {
      alarmLogger.log(Level.SEVERE, "Unable to force clear alarm: " + record.getUuid().toString(), e);
      // The record was not cleared, so no force clear is audited for it.
      return;
    }
    //log an audit record
    
    logAuditRecord(op.getUser(), record);
  }
  
  // Records a "Force Clear Alarm" audit event with the record's source and uuid. It does nothing
  // when no auditor is installed, and a null user is audited with an empty name.
  private void logAuditRecord(BUser user, BAlarmRecord record)
  {
    Auditor auditor = Sys.getAuditor();
    if(auditor != null) 
    {
      String username = "";
      
      if(user != null )
      {
        username = user.getUsername();
      }
      
      auditor.audit(new AuditEvent( "Force Clear Alarm",
          record.getSource().toString(),
          record.getUuid().toString(),
          "",
          "",
          username));
    } 
    
  }
  //endregion Actions
}
