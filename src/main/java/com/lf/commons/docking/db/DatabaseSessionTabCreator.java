package com.lf.commons.docking.db;

import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.DatabaseConnector;

/**
 * Creates database session tabs.
 */
public interface DatabaseSessionTabCreator
{
	/**
	 * Creates a tab for the given parameters.
	 *
	 * @param window The window of the session.
	 * @param properties The descriptor for the connection.
	 * @param connector The connector of the session.
	 * @param key A description key.
	 * @param subKey A sub description key.
	 * @param closeAllowed Whether the session might get closed.
	 * @return The created tab.
	 */
	public DatabaseSessionTab createTab(DatabaseSessionWindow window, ConnectionProperties properties, DatabaseConnector connector, String key, String subKey, boolean closeAllowed);
}
