package com.lf.commons.docking.db;

import com.lf.commons.database.DatabaseConnector;

/**
 * Used to inform about changed states of the database connection.
 */
public interface ConnectionStateChangeListener
{
	/**
	 * Gets called after a database connection has been lost.
	 *  
	 * @param dbConnector the database connector
	 */
	void connectionLost(DatabaseConnector dbConnector);
}
