package com.lf.commons.db.derby;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionTemplate;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

/**
 * The Class DerbyDatabaseHandler.
 *
 */
public class DerbyDatabaseHandler implements ConnectionTemplate {

	/** The user. */
	private String user = null;

	/** The trace enabled. */
	private boolean traceEnabled = false;

	/** The database. */
	protected DatabaseConnector database = null;

	/**
	 * Sets the user.
	 * 
	 * @param user
	 *            the new user
	 */
	public void setUser(final String user) {
		this.user = user;
	}

	/**
	 * Sets the trace enabled.
	 * 
	 * @param traceEnabled
	 *            the new trace enabled
	 */
	public void setTraceEnabled(final boolean traceEnabled) {
		this.traceEnabled = traceEnabled;
	}

	/**
	 * Sets the database.
	 * 
	 * @param database
	 *            the new database
	 */
	public void setDatabase(final DatabaseConnector database) {
		this.database = database;
	}

	/**
	 * Gets the database.
	 * 
	 * @return the database
	 */
	public DatabaseConnector getDatabase() {
		return database;
	}

	/**
	 * Gets the driver class name.
	 * 
	 * @return the driver class name
	 */
	@Override
	public String getClassName() {
		// This is the connector class name, not the JDBC driver class.
		return DerbyDatabase.class.getName();
	}

	/**
	 * Can connect.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean canConnect() {
		// Any SQLException counts as "cannot connect". CreateDatabaseTask relies on this to refuse
		// an existing database.
		Connection conn = null;
		boolean connected = false;

		try {
			conn = openConnection(database.buildUrl());
			connected = true;
		} catch (SQLException e) {
			// ok, database does not exist
		} finally {
			DbUtils.releaseConnection(database, conn, false);
		}

		return connected;
	}

	/**
	 * Creates the database.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean createDatabase() {
		Connection conn = null;
		boolean created = false;

		try {
			StringBuilder builder = new StringBuilder(0);
			// Example result:
			// "jdbc:derby:mydb;user=app;password=pw;create=true;dataEncryption=true;encryptionAlgorithm=<algo>;encryptionKey=<key>".
			builder.append(database.buildUrl());

			// create option
			builder.append(";create=true");

			// add optional encryption
			Properties params = database.getProperties();
			// Only the exact lowercase text "true" turns encryption on.
			if (params.containsKey("PARAM_DB_ENCRYPTION")
				&& params.getProperty("PARAM_DB_ENCRYPTION", "false")
				.equals("true")) {
				builder.append(";dataEncryption=true");

				if (params.containsKey("PARAM_DB_ENCRYPTION_ALGO")) {
					builder.append(";encryptionAlgorithm=")
					.append(params.getProperty("PARAM_DB_ENCRYPTION_ALGO"));
				}

				if (params.containsKey("PARAM_DB_ENCRYPTION_KEY")) {
					builder.append(";encryptionKey=")
					.append(params.getProperty("PARAM_DB_ENCRYPTION_KEY"));
				}
			}

			// Success is not judged from this call. Errors are logged, and the following
			// canConnect() decides the result.
			conn = openConnection(builder.toString());

		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
		} finally {
			DbUtils.releaseConnection(database, conn, false);
		}

		// check that the database can be opened now
		created = canConnect();

		final String sOk = (created) ? "successful" : "failed";
		final String sMessage = "Creating embedded Apache Derby... " + sOk;
		CommonsCore.logMessage(Level.CONFIG, sMessage);

		return created;
	}

	/**
	 * Configure database.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean configureDatabase() {
		Connection conn = null;
		boolean configured = false;

		try {
			// Order matters. The user and full-access settings are written before
			// requireAuthentication is switched on, so the configured user can still connect
			// afterwards.
			conn = openConnection(database.buildUrl());

			// database properties are now set in the database
			DerbySettings.setDerbyProperty(conn, "derby.database.propertiesOnly", "true");

			// change internal authentication provider
			// NONE (no auth) LDAP <url> BUILTIN
			DerbySettings.setDerbyProperty(conn, "derby.authentication.provider", "BUILTIN");

			// set user and password
			String password = database.getProperties().getProperty("PARAM_DB_USER_PWD");
			// user comes from setUser(), not from the database properties; the password value is
			// read from PARAM_DB_USER_PWD, the one every URL carries.
			DerbySettings.setDerbyProperty(conn, "derby.user." + user, password);

			// set DBO
			DerbySettings.setDerbyProperty(conn, "derby.database.fullAccessUsers", user);

			// now that derby is fully configured,
			// enable required authentication
			DerbySettings.setDerbyProperty(conn, "derby.connection.requireAuthentication",
					"true");

			// enable SQL authorization - required.
			DerbySettings.setDerbyProperty(conn, "derby.database.sqlAuthorization",
					"true");

			// enable performance monitor
			DerbySettings.setDerbyProperty(conn, "derby.language.logStatementText",
					String.valueOf(traceEnabled));
			// One flag drives both statement logging and lock monitoring.
			DerbySettings.setDerbyProperty(conn, "derby.locks.monitor",
					String.valueOf(traceEnabled));

			// true only when every property was written. If a step fails, the settings already
			// written stay in place.
			configured = true;
		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
		} finally {
			DbUtils.releaseConnection(database, conn, false);
		}

		return configured;
	}

	/**
	 * Start database.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean startDatabase() {
		Connection conn = null;
		boolean started = false;

		try {
			final StringBuilder builder = new StringBuilder(0);
			builder.append(database.buildUrl());

			// add optional encryption
			final Properties params = database.getProperties();
			// This builds the same encryption options as createDatabase, without create=true.
			if (params.containsKey("PARAM_DB_ENCRYPTION")
					&& params.getProperty("PARAM_DB_ENCRYPTION", "false").equals("true")) {
				builder.append(";dataEncryption=true");

				if (params.containsKey("PARAM_DB_ENCRYPTION_ALGO")) {
					builder.append(";encryptionAlgorithm=").append(
							params.getProperty("PARAM_DB_ENCRYPTION_ALGO"));
				}

				if (params.containsKey("PARAM_DB_ENCRYPTION_KEY")) {
					builder.append(";encryptionKey=").append(
							params.getProperty("PARAM_DB_ENCRYPTION_KEY"));
				}
			}

			conn = openConnection(builder.toString());

		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
		} finally {
			DbUtils.releaseConnection(database, conn, false);
		}

		// check that the database can be opened now
		started = canConnect();

		final String sOk = (started) ? "successful" : "failed";
		final String sMessage = "Starting embedded Apache Derby... " + sOk;
		CommonsCore.logMessage(Level.CONFIG, sMessage);

		return started;
	}

	/**
	 * Shutdown database.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean shutdownDatabase() {
		Connection conn = null;
		boolean shutdown = false;

		try {
			StringBuilder builder = new StringBuilder(0);
			builder.append(database.buildUrl());
			// Derby reports a normal shutdown by throwing SQLException with SQLState 08006, so
			// that exception means success.
			builder.append(";shutdown=true");

			try {
				conn = openConnection(builder.toString());

			} catch (SQLException e) {
				// raise all other exceptions
				// 08006 - database shutdown normally
				if (!e.getSQLState().equals("08006")) {
					// A null SQLState raises NullPointerException. The outer catch handles it and
					// the shutdown is reported as failed.
					throw e;
				}
			}

			shutdown = true;

		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
		} finally {
			DbUtils.releaseConnection(database, conn, false);
		}

		final String sOk = (shutdown) ? "successful" : "failed";
		final String sMessage = "Shutting down embedded Apache Derby... " + sOk;
		CommonsCore.logMessage(Level.CONFIG, sMessage);

		return shutdown;
	}

	/**
	 * Checkpoint database.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean checkpointDatabase() {
		Connection conn = null;
		boolean checkpoint = false;

		try {
			conn = openConnection(database.buildUrl());

			DbUtils.callStoredProcedure2(conn, "call SYSCS_UTIL.SYSCS_CHECKPOINT_DATABASE()");

			checkpoint = true;

		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
		} finally {
			DbUtils.releaseConnection(database, conn, false);
		}

		return checkpoint;
	}

	/**
	 * Freeze database.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean freezeDatabase() {
		Connection conn = null;
		boolean frozen = false;

		try {
			conn = openConnection(database.buildUrl());

			DbUtils.callStoredProcedure2(conn, "call SYSCS_UTIL.SYSCS_FREEZE_DATABASE()");
			DbUtils.releaseConnection(database, conn, false);

			frozen = true;

		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
		} finally {
			DbUtils.releaseConnection(database, conn, false);
		}

		return frozen;
	}

	/**
	 * Unfreeze database.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean unfreezeDatabase() {
		Connection conn = null;
		boolean unfrozen = false;

		try {
			conn = openConnection(database.buildUrl());

			DbUtils.callStoredProcedure2(conn, "call SYSCS_UTIL.SYSCS_UNFREEZE_DATABASE()");
			DbUtils.releaseConnection(database, conn, false);

			unfrozen = true;

		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
		} finally {
			DbUtils.releaseConnection(database, conn, false);
		}

		return unfrozen;
	}

	/**
	 * Sets the user password.
	 * 
	 * @param userName
	 *            the user name
	 * @param newPassword
	 *            the new password
	 * @return true, if successful
	 */
	@Override
	public boolean setUserPassword(final String userName, final String newPassword) {
		Connection conn = null;
		boolean changed = false;

		try {
			conn = openConnection(database.buildUrl());

			DerbySettings.setDerbyProperty(conn, "derby.user." + userName, newPassword);

			// if the database password was changed
			final Properties params = database.getProperties();
			final String dbUser = params.getProperty("PARAM_DB_USER");
			// This keeps the stored password in step, so later buildUrl() calls connect with the
			// new one. It applies only when the changed user is the configured user.
			if ((dbUser != null) && (dbUser.equals(userName))) {
				params.setProperty("PARAM_DB_USER_PWD", newPassword);
			}

			changed = true;
		} catch (Exception e) {
			CommonsCore.logStackTrace(e);
		} finally {
			DbUtils.releaseConnection(database, conn, false);
		}

		return changed;
	}

	/**
	 * Open connection.
	 * 
	 * @param connString
	 *            the conn string
	 * @return the connection
	 * @throws SQLException
	 *             the SQL exception
	 */
	private Connection openConnection(final String connString) throws SQLException {
		// The configured database's masked URL is logged rather than connString. Options such as
		// encryptionKey or create=true therefore never reach the log.
		final String logUrl = database.getDisplayUrl();

		CommonsCore.logMessage(Level.CONFIG, "Connecting to " + logUrl);

		final Driver driver = DbUtils.findDriver(DerbyDatabase.DRIVER_CLASS_NAME);
		// Credentials and options travel in the URL, so the Properties stay empty.
		Connection conn = driver.connect(connString, new Properties());

		// Every connection opened here is registered; callers release it through
		// DbUtils.releaseConnection.
		ConnectionManager.registerConnector(database, conn, logUrl);
		return conn;
	}

}
