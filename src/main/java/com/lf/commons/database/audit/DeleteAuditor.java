package com.lf.commons.database.audit;

import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.RowData;

/**
 * Listener for deletes of individual rows. Can be used to create change logs.
 */
public interface DeleteAuditor {
     /**
      * Called for a deleted row.
      * @param conn the connector that was used to delete the row
      * @param tableName the name of the table to delete from
      * @param cache the cache from the moment removal was requested
      * @param rowId an optional row identifier of the row in the database
      * @return true if the audit was successful, otherwise false
      */
    public boolean audit(DatabaseConnector conn, String tableName, RowData cache, Integer rowId);
}
