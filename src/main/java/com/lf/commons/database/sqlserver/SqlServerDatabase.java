/*
 * Connects to Microsoft SQL Server through the optional Microsoft JDBC driver and manages integer
 * sequences in that database. The static block tries to register the driver and looks up the logo
 * once. The constructor checks that the connection properties are present, and buildUrl turns them
 * into a JDBC URL. openConnection, tryConnect and getDisplayUrl use that URL, and the logged form
 * has the password masked. Each sequence method builds a schema-qualified "SEQ_" name, fills it
 * into a SQL template from the class annotation, runs it on its own short-lived connection, and
 * logs any failure instead of throwing it.
 */
package com.lf.commons.database.sqlserver;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.db.derby.DerbySettings;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.ConnectorType;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.SqlStatements;
import com.lf.commons.database.SqlStatement;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;

/**
 * Microsoft SQL Server connector class.
 * 
 */
@SqlStatements({
	// Each entry is a SQL template keyed by its name, which the sequence methods fetch through
	// CommonsCore.getSqlClassMessage. The %name% placeholders are replaced by plain text
	// substitution, not bound as JDBC parameters, and entries with method "executeUpdate" are run
	// as updates.
	@SqlStatement(
	name		= "SEQUENCE_CREATE",
	mandatory	= true, 
	database		= "Microsoft SQL Server",
	sql	= "create sequence %sequence% as INT start with %initval% INCREMENT BY 1",
	method	= "executeUpdate",
	parameters		= "%sequence%,%initval%",
	sampleValues		= "%BATTMANDATA%.SEQ_TEST,42"	
	),
	@SqlStatement(
	name		= "SEQUENCE_CHECK",
	mandatory	= true, 
	database		= "Microsoft SQL Server",
	sql	= "SELECT name FROM sys.objects WHERE object_id = OBJECT_ID(N'%sequence%') AND type = 'SO'",
	parameters		= "%sequence%",
	sampleValues		= "%BATTMANDATA%.SEQ_TEST"	
	),
	@SqlStatement(
	name		= "SEQUENCE_CURRVAL",
	mandatory	= true, 
	database		= "Microsoft SQL Server",
	sql	= "SELECT current_value FROM sys.sequences WHERE object_id = OBJECT_ID(N'%sequence%')",
	parameters		= "%sequence%",
	sampleValues		= "%BATTMANDATA%.SEQ_TEST"	
	),
	@SqlStatement(
	name		= "SEQUENCE_NEXTVAL",
	mandatory	= true, 
	database		= "Microsoft SQL Server",
	sql	= "SELECT NEXT VALUE FOR %sequence%",
	parameters		= "%sequence%",
	sampleValues		= "%BATTMANDATA%.SEQ_TEST"	
	),
	@SqlStatement(
	name		= "SEQUENCE_RESTART",
	mandatory	= true, 
	database		= "Microsoft SQL Server",
	sql	= "ALTER SEQUENCE %sequence% RESTART WITH %nextval%",
	method	= "executeUpdate",
	parameters		= "%sequence%,%nextval%",
	sampleValues		= "%BATTMANDATA%.SEQ_TEST,1"	
	),
	@SqlStatement(
	name		= "SEQUENCE_DROP",
	mandatory	= true, 
	database		= "Microsoft SQL Server",
	sql	= "DROP sequence %sequence%",
	method	= "executeUpdate",
	parameters		= "%sequence%",
	sampleValues		= "%BATTMANDATA%.SEQ_TEST"	
	)
})
public class SqlServerDatabase extends DatabaseConnector {

	public final static String SHORT_NAME = "SQL Server";
	public final static String FULL_NAME = "Microsoft SQL Server";
	public final static String DRIVER_CLASS_NAME = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	public final static String DRIVER_DESCRIPTION = "Microsoft SQL Server Driver";
	public final static URL logoUrl;

	static {
		// A missing driver or a failed registration is ignored here, so the class still loads;
		// isDriverAvailable reports whether the driver can be found.
		try {
			// note: as SQL Server driver is optional, database adapter must not be affected from driver loading failure
			DriverManager.registerDriver((Driver)Class.forName(DRIVER_CLASS_NAME).newInstance());
		} catch (Exception e) {}
		logoUrl = SqlServerDatabase.class.getResource("/com/lf/commons/resource/sqlserver_logo_16.png");
	}
	
	/**
	 * For design time initialization only.
	 * Do not use.
	 * 
	 * @throws InstantiationException
	 */
	public SqlServerDatabase() throws InstantiationException {
		super();
		// Outside a bean design tool this constructor always throws, because it leaves properties
		// and driver fields unset.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	public SqlServerDatabase(Properties properties, ConnectionManager manager, String id) {
		super(properties, manager, id);
		// Only the presence of each key is checked, so empty values pass; buildProperties always
		// sets all of them.
		if (!(properties.containsKey("PARAM_DB_HOST") && 
				properties.containsKey("PARAM_DB_PORT") &&
				properties.containsKey("PARAM_DB_NAME") && 
				properties.containsKey("PARAM_DB_USER") && 
				properties.containsKey("PARAM_DB_USER_PWD"))) {
			throw new IllegalArgumentException("Database host, port, name, and default user must be specified!");
		}
		// These inherited fields identify this connector and its driver to the base class and to
		// display code.
		productName = SHORT_NAME;
		dbType = FULL_NAME;
		driverClassName = DRIVER_CLASS_NAME;
		driverDisplayName = DRIVER_DESCRIPTION;
	}
	
	@Override
	public String getDisplayUrl() {	
		// The password is read back from the built URL and its ";password=<value>" segment is
		// replaced, e.g. "...;user=sa;password=pw1;" becomes "...;user=sa;password=***;". The
		// leading ";" always exists because buildUrl ends the user segment with one.
		String tmpUrl = buildUrl();
		Properties urlSettings = DerbySettings.parseSettings(tmpUrl);
		StringBuffer url = new StringBuffer(0);
		url.append(tmpUrl); 
		String pwd = urlSettings.getProperty("password");
		if (pwd != null && !pwd.isEmpty()) {
			StringUtils.replace(url, ";password="+pwd, ";password=***");	
		}
		return url.toString();
	}

	// Each call opens a new connection that is not stored in this object. It is registered with
	// ConnectionManager under the masked URL, and the caller must release it, as the sequence
	// methods do with disconnectQuietly.
	public Connection openConnection() throws SQLException {
		String tmpUrl = buildUrl();
		String maskedUrl = getDisplayUrl();
		CommonsCore.log(Level.CONFIG, "Connecting to "+maskedUrl);
		Connection connection = getDriver().connect(tmpUrl, new Properties());
		ConnectionManager.registerConnector(this, connection, maskedUrl);
		return connection;
	}
	
	@Override
	public synchronized int tryConnect() {
		if (super.isConnected()) {
			return 0;
		}
		try {
			url = buildUrl();
			String maskedUrl = getDisplayUrl();
			CommonsCore.log(Level.CONFIG, "Connecting to "+maskedUrl);
			connection = getDriver().connect(url, new Properties());
			ConnectionManager.registerConnector(this, connection, maskedUrl);
			return 0;		
		}
		catch (SQLException se) {
			CommonsCore.log(Level.CONFIG, se.getMessage());
			CommonsCore.log(Level.CONFIG, se.getSQLState());
			// The two cases that return 2 only log the message and state, without a stack trace,
			// so callers can tell them apart from other errors.
			if (se.getSQLState() != null && se.getSQLState().equals("S0001")) {
				return 2;
			}
			else if (getPassword() == null || getPassword().trim().isEmpty()) {
				return 2;
			}
			else {
				CommonsCore.logStackTrace(se);
			}
		}
		catch (Exception e) {
			CommonsCore.logStackTrace(e);
		}
		return 1; 
	}
	
	/**
	 * Composes the correct connection URL of this database.
	 */
	@Override
	public String buildUrl() {
		StringBuilder sb = new StringBuilder(0);
		sb.append("jdbc:sqlserver://");
		if (properties.containsKey("PARAM_DB_HOST")) {
			sb.append(properties.getProperty("PARAM_DB_HOST"));
			if (properties.containsKey("PARAM_DB_PORT")) {
				sb.append(":"+properties.getProperty("PARAM_DB_PORT")+";");
			}
		}
		sb.append("databaseName="+properties.getProperty("PARAM_DB_NAME")+";");
		sb.append("user="+properties.getProperty("PARAM_DB_USER")+";");
		if (properties.containsKey("PARAM_DB_USER_PWD")) {
			sb.append("password="+properties.getProperty("PARAM_DB_USER_PWD")+";");
		}
		// Additional parameters are added only when they are not empty, and a ";" is put in front
		// unless the text already starts with one.
		if (properties.containsKey("PARAM_DB_ADDITIONAL_PARAMS")) {
			if (!StringUtils.isEmpty(properties.getProperty("PARAM_DB_ADDITIONAL_PARAMS"))) {
				String params = properties.getProperty("PARAM_DB_ADDITIONAL_PARAMS");
				if (!params.startsWith(";")) {
					sb.append(";");	
				}
				sb.append(params);
			}
		}
		return sb.toString();
	}


	@Override
	public String getUser() {
		// Returns "" rather than null when the key is absent.
		return properties.getProperty("PARAM_DB_USER","");
	}

	@Override
	public String getPassword() {
		// Returns "" rather than null, so tryConnect's null test never applies to this
		// implementation.
		return properties.getProperty("PARAM_DB_USER_PWD","");
	}
	
	@Override
	public boolean sequenceExists(String schema, String sequence) {
		// The stored name is always "SEQ_" plus the given name. A schema override registered for
		// the sequence replaces the schema argument, and a null schema leaves the name
		// unqualified. The other sequence methods repeat these steps so that all of them address
		// the same object.
		String sequenceName = "SEQ_"+sequence;
		if (super.getSchemaOverride(sequence) != null) {
			schema = super.getSchemaOverride(sequence);
		}
		if (schema != null) {
			sequenceName = schema + getSchemaSeparator() + sequenceName;  
		}

		Connection connection = null;
		ResultSet resultSet = null;
		boolean sequenceExists = false;
		try { 
			connection = openConnection();
			// The name is put in as plain text, so a "$" or "\" in it stays as it is.
			String checkSql = CommonsCore.getSqlClassMessage(SqlServerDatabase.class, "SEQUENCE_CHECK", this).replace("%sequence%", sequenceName);
			try {
				resultSet = DbUtils.executeQuery2(connection, checkSql);
				// note: it is not necessary to verify the sequence name extracted via ResultSet
				sequenceExists = (resultSet.next());
			}
			catch (Exception e1) {
				CommonsCore.logStackTrace(e1);
			}
		}	
		catch (Exception e) {
			CommonsCore.logStackTrace(e); 
		}
		finally {
			DbUtils.closeResultSetAndStatement(resultSet);
			DbUtils.disconnectQuietly(this,connection);
		}   
		return sequenceExists;
	}
	
	@Override
	public boolean createSequence(String schema, String sequence, int initval) {
		// Values below 1 are rejected before any connection is opened.
		if (initval < 1) {
			throw new IllegalArgumentException("Parameter initval must be >= 1");
		}
		String sequenceName = "SEQ_"+sequence;
		if (super.getSchemaOverride(sequence) != null) {
			schema = super.getSchemaOverride(sequence);
		}
		if (schema != null) {
			sequenceName = schema + getSchemaSeparator() + sequenceName;
		}

		Connection connection = null;
		boolean created = false;
		try { 
			connection = openConnection();
			// Auto-commit is turned on so that the CREATE SEQUENCE takes effect before the
			// connection is closed in the finally block.
			connection.setAutoCommit(true); 
			String createSql = CommonsCore.getSqlClassMessage(SqlServerDatabase.class, "SEQUENCE_CREATE", this).
				replace("%sequence%", sequenceName).replaceAll("(%initval%)", String.valueOf(initval));
			created = DbUtils.executeUpdate2(connection, createSql);
		}	
		catch (Exception e) {
			CommonsCore.logStackTrace(e); 
		}
		finally {
			DbUtils.disconnectQuietly(this,connection);
		}   
		return created;
	}

	@Override
	public int getCurrentValue(String schema, String sequence) {
		String sequenceName = "SEQ_"+sequence;
		if (super.getSchemaOverride(sequence) != null) {
			schema = super.getSchemaOverride(sequence);
		}
		if (schema != null) {
			sequenceName = schema + getSchemaSeparator() + sequenceName;  
		}

		Connection connection = null;
		ResultSet resultSet = null;
		// Stays -1 when the sequence has no row in sys.sequences or when any step fails, so
		// callers cannot tell these cases apart by the value.
		int value = -1;
		try { 
			connection = openConnection();
			String currvalSql = CommonsCore.getSqlClassMessage(SqlServerDatabase.class, "SEQUENCE_CURRVAL", this).replace("%sequence%", sequenceName);
			try {
				resultSet = DbUtils.executeQuery2(connection, currvalSql);
				if (resultSet.next()) {
					value = resultSet.getInt(1);
				}
			}
			catch (Exception e1) {
				CommonsCore.logStackTrace(e1);
			}
		}	
		catch (Exception e) {
			CommonsCore.logStackTrace(e); 
		}
		finally {
			DbUtils.closeResultSetAndStatement(resultSet);
			DbUtils.disconnectQuietly(this,connection);
		}   
		return value;
	}
	
	@Override
	public int nextSequenceValue(String schema, String sequence) {
		String sequenceName = "SEQ_"+sequence;
		if (super.getSchemaOverride(sequence) != null) {
			schema = super.getSchemaOverride(sequence);
		}
		if (schema != null) {
			sequenceName = schema + getSchemaSeparator() + sequenceName;  
		}

		Connection connection = null;
		ResultSet resultSet = null;
		int value = -1;
		try { 
			connection = openConnection();
			// NEXT VALUE FOR advances the sequence on the server, so every successful call uses up
			// one number even if the caller discards it.
			String nextvalSql = CommonsCore.getSqlClassMessage(SqlServerDatabase.class, "SEQUENCE_NEXTVAL", this).replace("%sequence%", sequenceName);
			try {
				resultSet = DbUtils.executeQuery2(connection, nextvalSql);
				if (resultSet.next()) {
					value = resultSet.getInt(1);
				}
			}
			catch (Exception e1) {
				CommonsCore.logStackTrace(e1);
			}
		}	
		catch (Exception e) {
			CommonsCore.logStackTrace(e); 
		}
		finally {
			DbUtils.closeResultSetAndStatement(resultSet);
			DbUtils.disconnectQuietly(this,connection);
		}   
		return value;
	}
	
	@Override
	public boolean repairSequence(String schema, String sequence, int nextval) {
		// The exception text says "initval", but this check applies to nextval.
		if (nextval < 1) {
			throw new IllegalArgumentException("Parameter initval must be >= 1");
		}
		String sequenceName = "SEQ_"+sequence;
		if (super.getSchemaOverride(sequence) != null) {
			schema = super.getSchemaOverride(sequence);
		}
		if (schema != null) {
			sequenceName = schema + getSchemaSeparator() + sequenceName;  
		}

		Connection connection = null;
		boolean restarted = false;
		try { 
			connection = openConnection();
			String restartSql = CommonsCore.getSqlClassMessage(SqlServerDatabase.class, "SEQUENCE_RESTART", this).
				replace("%sequence%", sequenceName).replaceAll("(%nextval%)", String.valueOf(nextval + 1));
			try {
				restarted = DbUtils.executeUpdate2(connection, restartSql);
			}
			catch (Exception e1) {
				CommonsCore.logStackTrace(e1);
			}
		}	
		catch (Exception e) {
			CommonsCore.logStackTrace(e); 
		}
		finally {
			DbUtils.disconnectQuietly(this,connection);
		}   
		return restarted;
	}

	@Override
	public boolean dropSequence(String schema, String sequence) {
		String sequenceName = "SEQ_"+sequence;
		if (super.getSchemaOverride(sequence) != null) {
			schema = super.getSchemaOverride(sequence);
		}
		if (schema != null) {
			sequenceName = schema + getSchemaSeparator() + sequenceName;  
		}

		Connection connection = null;
		boolean dropped = false;
		try { 
			connection = openConnection();
			// Failures, such as a sequence that does not exist, are logged, and the method returns
			// false.
			String dropSql = CommonsCore.getSqlClassMessage(SqlServerDatabase.class, "SEQUENCE_DROP", this).replace("%sequence%", sequenceName);
			try {
				dropped = DbUtils.executeUpdate2(connection, dropSql);
			}
			catch (Exception e1) {
				CommonsCore.logStackTrace(e1);
			}
		}	
		catch (Exception e) {
			CommonsCore.logStackTrace(e); 
		}
		finally {
			DbUtils.disconnectQuietly(this,connection);
		}   
		return dropped;
	}
	
	@Override
	public ImageIcon getIcon() {
		// The icon is loaded again on every call from the logo URL resolved in the static block.
		return IconLoader.loadIcon(String.valueOf(logoUrl));
	}

	@Override
	public boolean isEmbedded() {
		// The server always runs outside this JVM.
		return false;
	}
	
	// describes this connector: class name, short name, logo and driver availability
	public static ConnectorType describe() {
		// Describes the connector for selection lists, with the driver flag showing whether it can
		// be used right now.
		return new ConnectorType(SqlServerDatabase.class.getName(), SHORT_NAME, IconLoader.loadIcon(String.valueOf(logoUrl)), isDriverAvailable());
	}
	
	// returns true if the required jdbc driver has been found on the classpath
	public static boolean isDriverAvailable() {
		// findDriver looks up the class name given here.
		return DbUtils.findDriver(DRIVER_CLASS_NAME) != null;
	}
	
	// returns a properties set with the given values for this connector
	public static Properties buildProperties(String host, int port, String dbname, String params, String username, String password) {
		// Sets all six keys, so the result always passes the constructor's check.
		// Properties.setProperty throws NullPointerException on a null value, so every string
		// argument must be non-null. An empty params string is stored, but buildUrl skips it.
		Properties result = new Properties();
		result.setProperty("PARAM_DB_HOST", host);
		result.setProperty("PARAM_DB_PORT", String.valueOf(port));
		result.setProperty("PARAM_DB_NAME", dbname);
		result.setProperty("PARAM_DB_ADDITIONAL_PARAMS", params); 
		result.setProperty("PARAM_DB_USER", username);
		result.setProperty("PARAM_DB_USER_PWD", password);
		return result;
	}
	
	@Override
	public Class getJavaClass(int sqlType, String typeName) {
		if (sqlType == Types.VARCHAR) return String.class;
		if (sqlType == Types.CHAR) return String.class; 
		if (sqlType == Types.INTEGER) return Integer.class;
		if (sqlType == Types.DATE) return Date.class;
		if (sqlType == Types.TIME) return Time.class;
		if (sqlType == Types.TIMESTAMP) return Timestamp.class;
		if (sqlType == Types.NUMERIC) return BigDecimal.class;
		if (sqlType == Types.LONGVARBINARY) return byte[].class;
		if (sqlType == Types.VARBINARY) return byte[].class;
		if (sqlType == Types.LONGVARCHAR) return char[].class;
		return null; // unknown
	}
}
