package com.lf.commons.database.audit;

import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.RowData;

/**
 * Listener for inserts of individual rows. Can be used to create change logs.
 */
public interface InsertAuditor {
     /**
      * Called for an inserted row.
      * @param conn the connector that was used to insert the row
      * @param tableName the name of the table to insert into
      * @param cache the cache from the moment insertion was requested
      * @param rowId the row identifier of the row in the database
      * @return true if the audit was successful, otherwise false
      */
    public boolean audit(DatabaseConnector conn, String tableName, RowData cache, Integer rowId);
}
