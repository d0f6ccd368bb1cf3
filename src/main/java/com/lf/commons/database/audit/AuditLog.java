package com.lf.commons.database.audit;

import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.RowData;
import com.lf.commons.database.SqlStatement;
import com.lf.commons.database.SqlStatements;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.json.JsonUtils;
import com.lf.commons.util.ArrayUtils;

import java.beans.Beans;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Utility methods for working with database change logs.
 */
@SqlStatements(
    value = {
        @SqlStatement(
            name = "QUERY_SYSCHANGELOG",
            sql = "select %SYSCHANGELOG%.* from %SYSCHANGELOG% where 1=0",
            concurrency = "CONCUR_UPDATABLE",
            placeholder = "%SYSCHANGELOG%",
            replacement = "%BATTMANSYS%.SYSCHANGELOG",
            systemTable = true
        )
    }
)
public class AuditLog {
    
    /**
     * The algorithm that is used when hashing large values in change logs.
     */
    public static final String SHA1_ALGORITHM = "SHA1";
    
    /**
     * Text for null when literals are wanted.
     */
    public static final String NULL_LITERAL = "null";
    
    /**
     * A default representation of the null value in values inside change logs.
     */
    public static final String NULL_TEXT = "null";
    
    /**
     * A replacement for CLOB and BLOB values in change logs.
     */
    public static final String UNKNOWN_LOB_TEXT = "[Unknown LOB data]";
    
    /**
     * The identifier for an insert change type.
     */
    public static final char INSERT_TYPE = 'I';
    
    /**
     * The identifier for an update change type.
     */
    public static final char UPDATE_TYPE = 'U';
    
    /**
     * The identifier for a delete change type.
     */
    public static final char DELETE_TYPE = 'D';
    
    /**
     * Constructor that may only be used at design time.
     * @throws java.lang.InstantiationException when not in design time
     */
    @LocalizedStrings({})
    public AuditLog() throws InstantiationException {
        // Outside design time this always throws, so the class is only usable through its static
        // methods. Bean builders, where Beans.isDesignTime() is true, can still create an
        // instance.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }
    
    /**
     * Logs an insert operation.
     * @param conn The connector that was used to insert the row.
     * @param tableName The name of the table.
     * @param cache The cache from the moment insertion was requested (may be null).
     * @param rowId The row id of the row (may be null).
     * @param entityId The prefix of the change log column names.
     * @return true if the audit was successful, otherwise false.
     */
    public static boolean logInsert(DatabaseConnector conn, String tableName, RowData cache, Integer rowId, String entityId) {
        if (cache == null || tableName == null) { return false; }
        String changeLogRepresentation = AuditLog.serializeCache(cache, conn);
        if (changeLogRepresentation == null) { return false; }
        Connection connection = null;
        ResultSet result = null;
        try {
            // The QUERY_SYSCHANGELOG statement declared on this class selects "where 1=0", so the
            // result set is always empty. It only serves as an updatable cursor for
            // moveToInsertRow.
            String sql = CommonsCore.getTranslatedSqlClassMessage(AuditLog.class, "QUERY_SYSCHANGELOG", conn);
            connection = conn.getConnection();
            result = DbUtils.executeQueryWithResultType(connection, sql, ResultSet.CONCUR_UPDATABLE);
            // The cursor is on the insert row before an id is requested. If no id can be
            // generated, the return skips insertRow, so nothing is written, and the finally block
            // still closes the result set and connection.
            result.moveToInsertRow();
            int newId = conn.nextSequenceValue(null, "SYSCHANGELOG");
            //No id could be generated.
            if (newId == -1) { return false; }
            //Every column name is prefixed.
            result.updateInt(entityId + "ID", newId);
            result.updateString(entityId + "TYPE", String.valueOf(AuditLog.INSERT_TYPE));
            result.updateString(entityId + "TABLE", tableName);
            // updateObject with null is used because updateInt takes a primitive int and cannot
            // store SQL NULL.
            if (rowId != null) { result.updateInt(entityId + "ROWID", rowId); } else { result.updateObject(entityId + "ROWID", null); }
            // An insert has no previous state, so BEFORE is NULL and AFTER holds the JSON.
            // logDelete mirrors this and logUpdate fills both.
            result.updateObject(entityId + "BEFORE", null);
            result.updateString(entityId + "AFTER", changeLogRepresentation);
            // The timestamp comes from this JVM's clock, not from the database server.
            result.updateTimestamp(entityId + "CREATED", new Timestamp(new Date().getTime()));
            result.updateString(entityId + "CRUSER", conn.getConnectionManager().getDatabaseName(conn));
            result.updateObject(entityId + "CHANGED", null);
            result.updateObject(entityId + "CHUSER", null);
            // New entries are always written with ROWSTATE "A" and with CHANGED and CHUSER left
            // NULL.
            result.updateString(entityId + "ROWSTATE", "A"); 
            result.insertRow();
            return true;
        } catch (Exception ex) {
            // Every failure is logged and reported as false. An audit error never propagates to
            // the caller.
            CommonsCore.logStackTrace(ex);
            return false;
        } finally {
            // The result set and its statement are closed before the connection is released.
            DbUtils.closeResultSetAndStatement(result);
            DbUtils.disconnectQuietly(conn, connection);
        }
    }
    
     /**
     * Logs an update change operation.
     * @param conn The connector that was used to update the row.
     * @param tableName The name of the table to update.
     * @param oldCache The cache from the moment update was requested (may be null).
     * @param newCache The new cache from the moment update was requested (may be null).
     * @param rowId The row id of the row (may be null).
     * @param entityId The prefix of the change log column names.
     * @return true if the audit was successful, otherwise false.
     */
    public static boolean logUpdate(DatabaseConnector conn, String tableName, RowData oldCache, RowData newCache, Integer rowId, String entityId) {
        // Both rows are serialized before a connection is taken, so a rejected or unserializable
        // input costs no database work.
        if (oldCache == null || newCache == null || tableName == null) { return false; }
        String oldChangeLogRepresentation = AuditLog.serializeCache(oldCache, conn);
        if (oldChangeLogRepresentation == null) { return false; }
        String newChangeLogRepresentation = AuditLog.serializeCache(newCache, conn);
        if (newChangeLogRepresentation == null) { return false; }
        Connection connection = null;
        ResultSet result = null;
        try {
            String sql = CommonsCore.getTranslatedSqlClassMessage(AuditLog.class, "QUERY_SYSCHANGELOG", conn);
            connection = conn.getConnection();
            result = DbUtils.executeQueryWithResultType(connection, sql, ResultSet.CONCUR_UPDATABLE);
            result.moveToInsertRow();
            int newId = conn.nextSequenceValue(null, "SYSCHANGELOG");
            //No id could be generated.
            if (newId == -1) { return false; }
            //Every column name is prefixed.
            result.updateInt(entityId + "ID", newId);
            result.updateString(entityId + "TYPE", String.valueOf(AuditLog.UPDATE_TYPE));
            result.updateString(entityId + "TABLE", tableName);
            if (rowId != null) { result.updateInt(entityId + "ROWID", rowId); } else { result.updateObject(entityId + "ROWID", null); }
            // Unlike insert and delete, both BEFORE and AFTER are filled, using the same column
            // prefix rule as logInsert.
            result.updateString(entityId + "BEFORE", oldChangeLogRepresentation);
            result.updateString(entityId + "AFTER", newChangeLogRepresentation);
            result.updateTimestamp(entityId + "CREATED", new Timestamp(new Date().getTime()));
            result.updateString(entityId + "CRUSER", conn.getConnectionManager().getDatabaseName(conn));
            result.updateObject(entityId + "CHANGED", null);
            result.updateObject(entityId + "CHUSER", null);
            result.updateString(entityId + "ROWSTATE", "A"); 
            result.insertRow();
            return true;
        } catch (Exception ex) {
            CommonsCore.logStackTrace(ex);
            return false;
        } finally {
            DbUtils.closeResultSetAndStatement(result);
            DbUtils.disconnectQuietly(conn, connection);
        }
    }
    
     /**
     * Logs a delete change operation.
     * @param conn The connector that was used to delete the row.
     * @param tableName The name of the table.
     * @param cache The cache from the moment removal was requested (may be null).
     * @param rowId The row id of the row (may be null).
     * @param entityId The prefix of the change log column names.
     * @return true if the audit was successful, otherwise false.
     */
    public static boolean logDelete(DatabaseConnector conn, String tableName, RowData cache, Integer rowId, String entityId) {
        if (cache == null || tableName == null) { return false; }
        String changeLogRepresentation = AuditLog.serializeCache(cache, conn);
        if (changeLogRepresentation == null) { return false; }
        Connection connection = null;
        ResultSet result = null;
        try {
            String sql = CommonsCore.getTranslatedSqlClassMessage(AuditLog.class, "QUERY_SYSCHANGELOG", conn);
            connection = conn.getConnection();
            result = DbUtils.executeQueryWithResultType(connection, sql, ResultSet.CONCUR_UPDATABLE);
            result.moveToInsertRow();
            int newId = conn.nextSequenceValue(null, "SYSCHANGELOG");
            //No id could be generated.
            if (newId == -1) { return false; }
            //Every column name is prefixed.
            result.updateInt(entityId + "ID", newId);
            result.updateString(entityId + "TYPE", String.valueOf(AuditLog.DELETE_TYPE));
            result.updateString(entityId + "TABLE", tableName);
            if (rowId != null) { result.updateInt(entityId + "ROWID", rowId); } else { result.updateObject(entityId + "ROWID", null); }
            // A delete has no following state, so only BEFORE holds the JSON and AFTER is NULL.
            result.updateString(entityId + "BEFORE", changeLogRepresentation);
            result.updateObject(entityId + "AFTER", null);
            result.updateTimestamp(entityId + "CREATED", new Timestamp(new Date().getTime()));
            result.updateString(entityId + "CRUSER", conn.getConnectionManager().getDatabaseName(conn));
            result.updateObject(entityId + "CHANGED", null);
            result.updateObject(entityId + "CHUSER", null);
            result.updateString(entityId + "ROWSTATE", "A"); 
            result.insertRow();
            return true;
        } catch (Exception ex) {
            CommonsCore.logStackTrace(ex);
            return false;
        } finally {
            DbUtils.closeResultSetAndStatement(result);
            DbUtils.disconnectQuietly(conn, connection);
        }
    }
    
    /**
     * Serializes the specified cache for a database change log.
     * @param cache the cache to serialize (may be null)
     * @return the specified cache in serialized form (<code>null</code> if the cache is null)
     */
    private static String serializeCache(RowData cache, DatabaseConnector conn) {
        if (cache != null) {
            AuditTypeAdapter classAdapter = new AuditTypeAdapter();
            // conn is not used. The JSON comes from AuditTypeAdapter, so its keys and values are
            // strings escaped according to the row's encoding.
            return JsonUtils.toJson(cache, RowData.class, classAdapter);
        }
        return null;
    }
    
    /**
     * Extracts the current row from a ResultSet.
     * @param source The ResultSet to read.
     * @param conn The connector whose settings to apply.
     * @param preRead Optional values that have already been read and need to be overriden.
     * @return An object containing the columns of the current row (or null when disabled or on error).
     */
    public static RowData readRow(ResultSet source, DatabaseConnector conn, List preRead) {
        // Returns null before touching the result set when auditing is off. The logX methods then
        // return false for that null row.
        if (!conn.isAuditEnabled()) { return null; }
        RowData output = null;
        try {
            ResultSetMetaData metaData = source.getMetaData();
            int columns = metaData.getColumnCount();
            output = new RowData();
            output.setConnector(conn);
            for (int c = 1; c <= columns; c++) {
                // Names are upper-cased, and findOverride compares with equals, so the left values
                // in preRead must also be upper case to match.
                String columnName = metaData.getColumnName(c).toUpperCase();
                String override = AuditLog.findOverride(columnName, preRead);
                // An override wins even for LOB columns, and the source column is then not read at
                // all.
                if (override != null) {
                    output.setObject(columnName, override);
                    continue;
                }
                //LOB columns are replaced with a placeholder text.
                if (!conn.isClobType(metaData.getColumnType(c)) && !conn.isBlobType(metaData.getColumnType(c))) {
                    output.setObject(columnName, conn.getObjectByIndex(source, c));
                } else {
                    output.setObject(columnName, AuditLog.UNKNOWN_LOB_TEXT);
                }
            }
        } catch (Exception ex) {
            CommonsCore.logStackTrace(ex);
            // On any error the partially filled row is cleared and null is returned, so callers
            // never get half a row.
            if (output != null) { output.clear(); output = null; }
        }
        return output;
    }
    
    /**
     * Attempts to find a value for the specified column in the list of pre-read values.
     * @param column The name of the column to find, it should be capitalized!
     * @param preRead The values that have been pre-read, may be null.
     * @return The value found or null otherwise.
     */
    private static String findOverride(String column, List preRead) {
        Pair match = null;
        if (preRead != null) {
            // The first pair whose left value matches wins, and later duplicates are ignored.
            // Every element must be a Pair and its right value a String, otherwise a
            // ClassCastException results.
            match = (Pair)(preRead.stream().filter(current -> column.equals(((Pair) current).getLeft())).findFirst().orElse(null));
        }
        return match != null ? (String)match.getRight() : null;
    }
    
    /**
     * Calculates a SHA-1 check-sum over the specified data.
     * @param digestable The digest-able data (may be null).
     * @return A representation of the hash value (never null).
     */
    public static String sha1(byte[] digestable) {
        if (digestable != null) {
            try {
                StringBuilder hashBuffer = new StringBuilder(0);
                MessageDigest md = MessageDigest.getInstance(AuditLog.SHA1_ALGORITHM);
                md.update(digestable);
                byte[] digest = md.digest();
                for (byte current : digest) {
                    // A SHA-1 digest has 20 bytes. The result has the form "[SHA1=<hex>]".
                    hashBuffer.append(ArrayUtils.toHex(current, false));
                }
                return "[" + AuditLog.SHA1_ALGORITHM + "=" + hashBuffer + "]";
            } catch (Exception ex) {
                //The algorithm may be unavailable.
                return NULL_LITERAL;
            }
        }
        // Null input yields the text "null", the same as a failed digest, so the two cases look
        // alike in the log.
        return NULL_LITERAL;
    }
    
    /**
     * Calculates a SHA-1 check-sum over the specified text.
     * @param digestable The data to calculate the hash value of (may be null).
     * @return A representation of the hash value or literal null (never null).
     */
    public static String sha1Text(String digestable) {
        if (digestable != null) {
            // UTF-8 is fixed so the hash does not depend on the platform default charset.
            return AuditLog.sha1(digestable.getBytes(StandardCharsets.UTF_8));
        }
        return NULL_LITERAL;
    }
}
