package com.lf.commons.database;

/**
 * Handler of a connector class that creates, starts and maintains embedded databases.
 */
public interface ConnectionTemplate {
	/** @return the class name of the connector this template handles */
	String getClassName();

	/** @return true, if the database can be opened */
	boolean canConnect();

	/** @return true, if the database was created */
	boolean createDatabase();

	/** @return true, if the database security was configured */
	boolean configureDatabase();

	/** @return true, if the database was started */
	boolean startDatabase();

	/** @return true, if the database was shut down */
	boolean shutdownDatabase();

	/** @return true, if a checkpoint was written */
	boolean checkpointDatabase();

	/** @return true, if the database was frozen */
	boolean freezeDatabase();

	/** @return true, if the database was unfrozen */
	boolean unfreezeDatabase();

	/**
	 * @param userName the user
	 * @param newPassword the new password
	 * @return true, if the password was changed
	 */
	boolean setUserPassword(String userName, String newPassword);
}
