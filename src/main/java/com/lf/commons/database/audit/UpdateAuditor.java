package com.lf.commons.database.audit;

import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.RowData;

/**
 * Listener for updates of individual rows. Can be used to create change logs.
 */
public interface UpdateAuditor {
     /**
      * Called for an updated row.
      * @param conn the connector that was used to update the row
      * @param tableName the name of the table to update
      * @param oldRow the old row from the moment update was requested
      * @param newRow the new row from the moment update was requested
      * @param rowId an optional row identifier of the row in the database
      * @return true if the audit was successful, otherwise false
      */
    public boolean audit(DatabaseConnector conn, String tableName, RowData oldRow, RowData newRow, Integer rowId);
}
