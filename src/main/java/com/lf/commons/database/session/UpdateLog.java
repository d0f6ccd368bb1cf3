/*
 * Records one schema update run and writes it to a log table and a step table. The content
 * constructor sets start time, user, application version and schema version, and starts with an
 * empty step list. addStep appends UpdateStep objects and raises the run status to the highest
 * step status. endTime stays null unless setEndTime is called. writeLog optionally deletes all
 * rows of the log table, then inserts one log row with a sequence id. It then optionally deletes
 * all rows of the step table and inserts one row per step that refers back to that log id, taking
 * its SQL from the two @SqlStatement templates on the class.
 */
package com.lf.commons.database.session;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.RowData;
import com.lf.commons.database.SqlStatement;
import com.lf.commons.database.SqlStatements;
import com.lf.commons.database.audit.AuditLog;
import com.lf.commons.database.audit.DeleteAuditor;
import com.lf.commons.database.audit.InsertAuditor;
import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>Title: UpdateLog - bean</p>
 * <p>Description: UpdateLog_START,-ENDE-STATUS </p>
 */
@SqlStatements(value = {
	@SqlStatement(name = "SELECT_FOR_DELETE", sql = "select %table%.* from %table%",
		concurrency = "CONCUR_UPDATABLE", parameters = "%table%",
		sampleValues = "%BATTMANSYS%.SYSCHANGELOG", audited = true),
	@SqlStatement(name = "SELECT", sql = "select %table%.* from %table%" +
		" where %idlog%=-1", concurrency = "CONCUR_UPDATABLE",
		parameters = "%table%,%idlog%", sampleValues = "%BATTMANSYS%.SYSCHANGELOG,CHID",
		audited = true) })

public class UpdateLog {
   private Date startTime;
   private Date endTime = null;
   // addStep keeps the maximum of this and each step status. With STATUS_APPLIED 1, STATUS_SKIPPED
   // 2 and STATUS_FAILED 3, a single failed step makes the whole run 3.
   private int status = UpdateStep.STATUS_INITIAL;
   private String userId;
   private String appVersion;
   private String schemaVersion;
   // Holds UpdateStep instances in insertion order, and writeLog writes them in that order.
   // getSteps returns this same Vector.
   private Vector steps;

   /**
    * Contructor - leeres Objekt(nur im Designtime)
    * @throws java.lang.InstantiationException
    */
   public UpdateLog() throws InstantiationException {
      // Outside design time this constructor always throws, so a real log always has a non-null
      // step list.
      if (!Beans.isDesignTime()) {
         throw new InstantiationException("Do not use this constructor!");
      }
   }

   /**
    * Contructor - Objekt mit Inhalt
    * @param startTime Startzeitpunkt
    * @param userId aktiver User
    * @param appVersion Programmversion des aktiven Programmes
    * @param schemaVersion aktuelle Version des Schemas
    */
   public UpdateLog(Date startTime, String userId, String appVersion,
                    String schemaVersion) {
      this.startTime = startTime;
      this.userId = userId;
      this.appVersion = appVersion;
      this.schemaVersion = schemaVersion;
      this.steps = new Vector(0);
   }

   /**@see java.lang.Object#finalize() */
   @Override
   protected void finalize() throws Throwable {
      super.finalize();
      // steps is null for an object built through the design-time constructor, hence the check.
      if (this.steps != null) {
         this.steps.removeAllElements();
      }
   }

   /**
    * Update-Schritt anhängen; der Status wird auf das Maximum gesetzt
    * @param step Update-Schritt
    */
   public void addStep(UpdateStep step) {
      this.steps.addElement(step);
      // Example: steps with status 1 and then 2 give 2; adding one with 3 gives 3; a later 1
      // leaves it at 3.
      this.status = Math.max(this.status, step.getStatus());
   }

   /**@see java.lang.Object#toString() */
   @Override
   public String toString() {
      return ( (this.startTime == null ? "" : this.startTime.toString()));
   }

   /**
    * Eigener Vergleich
    * @param other
    * @return true, wenn Inhalt identisch
    */
   public boolean isSameAs(UpdateLog other) {
      // Compares the six scalar fields and not the step lists; status is boxed so
      // ArrayUtils.isEqual can be reused. A null other throws NullPointerException.
      if (!ArrayUtils.isEqual(this.startTime, other.startTime)) {
         return (false);
      }
      if (!ArrayUtils.isEqual(this.endTime, other.endTime)) {
         return (false);
      }
      if (!ArrayUtils.isEqual(Integer.valueOf(this.status),
                       Integer.valueOf(other.status))) {
         return (false);
      }
      if (!ArrayUtils.isEqual(this.userId, other.userId)) {
         return (false);
      }
      if (!ArrayUtils.isEqual(this.appVersion, other.appVersion)) {
         return (false);
      }
      if (!ArrayUtils.isEqual(this.schemaVersion, other.schemaVersion)) {
         return (false);
      }
      return (true);
   }

   //Getter und Setter
   public Date getStartTime() {
      return (this.startTime);
   }
   public Date getEndTime() {
      return (this.endTime);
   }
   public void setEndTime(Date endTime) {
      this.endTime = endTime;
   }
   public int getStatus() {
      return (this.status);
   }
   public String getUserId() {
      return (this.userId);
   }
   public String getAppVersion() {
      return (this.appVersion);
   }
   public String getSchemaVersion() {
      return (this.schemaVersion);
   }
   public Vector getSteps() {
      return (this.steps);
   }

   /**
    * Tabelleninhalte aktualisieren
    * @param databaseConnector Connector
    * @param con
    * @param schema
    * @param updateLogTable
    * @param updateStepTable
    * @param updateLogPrefix
    * @param updateStepPrefix
    * @param purgeData
    * @param deleteAuditor
    * @param insertLogAuditor
    * @return false
    */
   protected boolean writeLog(DatabaseConnector databaseConnector,
                            Connection con,
                            String schema,
                            String updateLogTable,
                            String updateStepTable,
                            String updateLogPrefix,
                            String updateStepPrefix,
                            boolean purgeData,
                            DeleteAuditor deleteAuditor,
                            InsertAuditor insertLogAuditor) {

      ResultSet rs = null;

      // Null arguments fall back to defaults: tables SYSUPDATELOG and SYSUPDATELOGENTRY, prefixes
      // UL and UE. All column names are built from the prefixes, e.g. ULID, ULSTART and ULSTATUS
      // for the log, and UEID and UESTATUS for steps.
      if (updateLogTable == null) {
         updateLogTable = "SYSUPDATELOG";
      }
      if (updateStepTable == null) {
         updateStepTable = "SYSUPDATELOGENTRY";
      }
      if (updateLogPrefix == null) {
         updateLogPrefix = "UL";
      }
      String updateLogIdColumn = updateLogPrefix + "ID";
      if (updateStepPrefix == null) {
         updateStepPrefix = "UE";
      }
      String updateStepIdColumn = updateStepPrefix + "ID";

      try {
         /*
          * 1. Vorhandene Log-Eintragungen löschen
          */
         if (purgeData) {
            // SELECT_FOR_DELETE has no filter, so with purgeData every row of the log table is
            // deleted. %table% becomes the table name wrapped in percent signs before getSqlConfig
            // receives the text along with the table name.
            rs = DbUtils.executeQueryWithResultType(
                   con,
                   databaseConnector.getSqlConfig(
                CommonsCore.getSqlClassMessage(
               UpdateLog.class, "SELECT_FOR_DELETE", databaseConnector)
                .replaceAll("(%table%)", "%" + updateLogTable + "%"),updateLogTable),
                   ResultSet.CONCUR_UPDATABLE);
            while (rs.next()) {
               // The id and, when auditing, the row contents are read before deleteRow, while the
               // cursor still stands on the row.
               int dbID = rs.getInt(updateLogIdColumn);
               RowData rowData = (deleteAuditor != null ? AuditLog.readRow(rs,
                  databaseConnector, null) : null);
               rs.deleteRow();
               if (deleteAuditor != null) {
                  deleteAuditor.audit(databaseConnector, updateLogTable, rowData,
                                   dbID);
               }
            }
            // Closed here because rs is reassigned for the next query; the finally block sees only
            // the last result set.
            DbUtils.closeResultSetAndStatement(rs);
         }

         /*
          * 2. Log-Eintragung speichern
          */
         rs = DbUtils.executeQueryWithResultType(
                con,
                databaseConnector.getSqlConfig(CommonsCore.getSqlClassMessage
               (UpdateLog.class, "SELECT", databaseConnector)
              .replaceAll("(%table%)", "%" + updateLogTable + "%"),updateLogTable).replaceAll(
                "(%idlog%)", updateLogIdColumn),
                ResultSet.CONCUR_UPDATABLE);
         // The SELECT template filters on id -1. This result set is used only for its insert row,
         // and its query rows are never read.
         rs.moveToInsertRow();
         // The id sequence is addressed by schema and log table name, the same pair that
         // CreateTableTask passes to createSequence.
         int logRef = databaseConnector.nextSequenceValue(schema,updateLogTable);
         // -1 from nextSequenceValue is taken as failure and ends the method; finally still closes rs.
         if (logRef == -1) {
            return false;
         }
         rs.updateInt(updateLogIdColumn, logRef);
         // Each nullable field is written either as a typed value or as SQL NULL through
         // updateObject, so every column gets an explicit value on the insert row.
         if (this.startTime != null) {
            rs.updateTimestamp(updateLogPrefix + "START",
                               new Timestamp(this.startTime.getTime()));
         }
         else {
            rs.updateObject(updateLogPrefix + "START", null);
         }
         if (this.endTime != null) {
            rs.updateTimestamp(updateLogPrefix + "END",
                               new Timestamp(this.endTime.getTime()));
         }
         else {
            rs.updateObject(updateLogPrefix + "END", null);
         }
         rs.updateInt(updateLogPrefix + "STATUS", this.status);
         if (this.userId != null) {
            rs.updateString(updateLogPrefix + "USERID", this.userId);
         }
         else {
            rs.updateObject(updateLogPrefix + "USERID", null);
         }
         if (this.appVersion != null) {
            rs.updateString(updateLogPrefix + "APPVERSION",
                            this.appVersion);
         }
         else {
            rs.updateObject(updateLogPrefix + "APPVERSION", null);
         }
         if (this.schemaVersion != null) {
            rs.updateString(updateLogPrefix + "SCHEMAVERSION",
                            this.schemaVersion);
         }
         else {
            rs.updateObject(updateLogPrefix + "SCHEMAVERSION", null);
         }
         // Row data is read from the insert row before insertRow, so the auditor sees the values
         // being written. Inserts are audited with a null id, unlike the deletes, which pass the
         // row id.
         RowData rowData = (insertLogAuditor != null ? AuditLog.readRow(rs,
            databaseConnector, null) : null);
         databaseConnector.insertRow(rs);
         if (insertLogAuditor != null) {
            insertLogAuditor.audit(databaseConnector, updateLogTable, rowData, null);
         }
         DbUtils.closeResultSetAndStatement(rs);

         /*
          * 3. Vorhandene Step-Eintragungen löschen
          */
         if (purgeData) {
            // Purges the step table in the same way as the log table, but only after the new log
            // row already exists.
            rs = DbUtils.executeQueryWithResultType(
                   con,
                   databaseConnector.getSqlConfig(CommonsCore.getSqlClassMessage(
                  UpdateLog.class, "SELECT_FOR_DELETE", databaseConnector)
                     .replaceAll("(%table%)", "%" + updateStepTable + "%"), updateStepTable),
                   ResultSet.CONCUR_UPDATABLE);
            while (rs.next()) {
               int dbID = rs.getInt(updateStepIdColumn);
               RowData stepRowData = (deleteAuditor != null ? AuditLog.readRow(rs,
                  databaseConnector, null) : null);
               rs.deleteRow();
               if (deleteAuditor != null) {
                  deleteAuditor.audit(databaseConnector, updateStepTable, stepRowData,
                                   dbID);
               }
            }
            DbUtils.closeResultSetAndStatement(rs);
         }
         /*
          * 4. Step-Eintragungen speichern
          */
         if (!this.steps.isEmpty()) {
            // Skipped when no steps were added. Otherwise one updatable result set serves all step
            // inserts, moving to its insert row once per step.
            rs = DbUtils.executeQueryWithResultType(
                   con,
                   databaseConnector.getSqlConfig(CommonsCore.getSqlClassMessage
                  (UpdateLog.class, "SELECT", databaseConnector).replaceAll(
                      "(%table%)", "%" + updateStepTable + "%"),
                      updateStepTable).replaceAll("(%idlog%)",
                      updateStepIdColumn),
                   ResultSet.CONCUR_UPDATABLE);
            for (Iterator i = this.steps.iterator(); i.hasNext(); ) {
               UpdateStep step = (UpdateStep) i.next();
               rs.moveToInsertRow();
               int stepId = databaseConnector.nextSequenceValue(schema,updateStepTable);
               // A step id of -1 returns false. The log row and any steps inserted before it stay
               // in place, since this method issues no rollback.
               if (stepId == -1) {
                  return false;
               }
               rs.updateInt(updateStepIdColumn, stepId);
               // The reference column joins the step prefix to the log id column. With defaults,
               // UE plus ULID gives UEULID, which holds this run's logRef.
               rs.updateInt(updateStepPrefix + updateLogIdColumn, logRef);
               // UNSET (-1) for actionNo or groupNo is written as SQL NULL instead of -1.
               if (step.getActionNo() != UpdateStep.UNSET) {
                  rs.updateInt(updateStepPrefix + "ACTIONNO",
                               step.getActionNo());
               }
               else {
                  rs.updateObject(updateStepPrefix + "ACTIONNO", null);
               }
               if (step.getActionType() != null) {
                  rs.updateString(updateStepPrefix + "ACTIONTYPE",
                                  step.getActionType());
               }
               else {
                  rs.updateObject(updateStepPrefix + "ACTIONTYPE", null);
               }
               if (step.getActionVersionId() != null) {
                  rs.updateString(updateStepPrefix + "ACTIONVERSID",
                                  step.getActionVersionId());
               }
               else {
                  rs.updateObject(updateStepPrefix + "ACTIONVERSID", null);
               }
               if (step.getGroupNo() != UpdateStep.UNSET) {
                  rs.updateInt(updateStepPrefix + "GROUPNO", step.getGroupNo());
               }
               else {
                  rs.updateObject(updateStepPrefix + "GROUPNO", null);
               }
               if (step.getStepType() != null) {
                  rs.updateString(updateStepPrefix + "STEPTYPE",
                             step.getStepType());
               }
               else {
                  rs.updateObject(updateStepPrefix + "STEPTYPE", null);
               }
               if (step.getStepDesc() != null) {
                  rs.updateString(updateStepPrefix + "STEPDESC",
                             step.getStepDesc());
               }
               else {
                  rs.updateObject(updateStepPrefix + "STEPDESC", null);
               }
               rs.updateInt(updateStepPrefix + "STATUS", step.getStatus());
               RowData stepRowData = (insertLogAuditor != null ? AuditLog.readRow(rs,
                  databaseConnector, null) : null);
               databaseConnector.insertRow(rs);
               if (insertLogAuditor != null) {
                  insertLogAuditor.audit(databaseConnector, updateStepTable, stepRowData, null);
               }
            }
         }
      }
      catch (Exception ex) {
         // An exception in any of the four phases is logged and ends the write; rows already
         // written are kept.
         CommonsCore.logStackTrace(ex);
         return false;
      }
      finally {
         DbUtils.closeResultSetAndStatement(rs);
      }
      // Reached after a completed write and also returns false, so every path yields false;
      // exceptions are visible only through the log.
      return false;
   }
}
