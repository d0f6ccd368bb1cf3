/*
 * Connects to PostgreSQL through its JDBC driver and implements the connector operations for
 * sequences, schema checks, table listing and column value access. Connection settings live in the
 * inherited properties under PARAM_DB_* keys; buildUrl turns them into a JDBC URL, which
 * tryConnect uses to connect and getDisplayUrl masks for logging. Each sequence method follows the
 * same path: prefix the name with "seq_", apply any per-sequence schema override, quote and
 * lowercase the name, fill one of the annotated SQL templates, run it on a connection from
 * openConnection, and release that connection in finally. Apart from argument checks that throw,
 * failures are logged and reported as false or -1. The byte, stream, char and reader accessors
 * load the whole value into memory and go through updateBytes/updateString or getBytes/getString.
 */
package com.lf.commons.db.postgresql;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectorType;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DbUtils;
import com.lf.commons.database.SqlStatement;
import com.lf.commons.database.SqlStatements;
import com.lf.commons.database.schema.TableInfo;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.io.StreamUtils;
import com.lf.commons.util.ReflectionUtils;
import com.lf.commons.util.StringUtils;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;

import javax.swing.ImageIcon;

import org.postgresql.jdbc.PgResultSet;

/**
 * Each SQL template is registered under a name and this dialect; the methods below fetch one by
 * name through CommonsCore.getSqlClassMessage and substitute its %…% placeholders with
 * String.replaceAll.
 */
@SqlStatements(value = { @SqlStatement(name="SEQUENCE_CREATE", sql="create sequence %sequence% start %initval%", method="executeUpdate", database=PostgresSequenceDialect.DIALECT_NAME,
		parameters="%sequence%,%initval%", sampleValues="%BATTMANDATA%.SEQ_TEST,42", testable=true),
@SqlStatement(name="SCHEMA_CHECK", sql="select nspname from pg_catalog.pg_namespace where nspname = '%schema%'",
database=PostgresSequenceDialect.DIALECT_NAME, parameters="%schema%", sampleValues="battman"),
@SqlStatement(name="SEQUENCE_CHECK", sql="select sequence_name from information_schema.sequences where sequence_name = '%sequence%' " +
	 "and sequence_schema = '%schema%'", database=PostgresSequenceDialect.DIALECT_NAME, parameters="%sequence%,%schema%",
	 sampleValues="%BATTMANDATA%.SEQ_TEST,BATTMAN", testable=true),
@SqlStatement(name="SEQUENCE_SETVAL", sql="alter sequence %sequence% restart with %nextval%", method="executeUpdate", database=PostgresSequenceDialect.DIALECT_NAME,
parameters="%sequence%,%nextval%", sampleValues="%BATTMANDATA%.SEQ_TEST,42", testable=true),
@SqlStatement(name="SEQUENCE_NEXTVAL", sql="select coalesce(nextval('%sequence%'),0)", concurrency="CONCUR_UPDATABLE",
	database=PostgresSequenceDialect.DIALECT_NAME, parameters="%sequence%",
	 sampleValues="%BATTMANDATA%.SEQ_TEST", testable=true),
@SqlStatement(name="SEQUENCE_CURRVAL", sql="select last_value, is_called from %sequence%", database=PostgresSequenceDialect.DIALECT_NAME,
	 parameters="%sequence%", sampleValues="%BATTMANDATA%.SEQ_TEST", testable=true),
@SqlStatement(name="SEQUENCE_DROP", sql="drop sequence %sequence%", method="executeUpdate", database=PostgresSequenceDialect.DIALECT_NAME,
parameters="%sequence%", sampleValues="%BATTMANDATA%.SEQ_TEST", testable=true) })
public class PostgresSequenceDialect extends DatabaseConnector {

	// Serves both as the annotation's database key and as dbType, so the templates above are tied
	// to connectors of this type.
	public static final String DIALECT_NAME = "PostgreSQL";
	public static final String PRODUCT_NAME = "PostgreSQL";
	public static final String DRIVER_CLASS_NAME = "org.postgresql.Driver";
	public static final String DRIVER_DISPLAY_NAME = "PostgreSQL Driver";
	// Resolved once in the static block from the classpath and shared by getIcon and
	// getDriverInfo.
	public static final URL logoUrl;

	static {
		try {
			// Registering the driver when the class loads lets DriverManager find it; any failure
			// is swallowed so the class still loads without the driver jar, and isDriverAvailable
			// reports that case separately.
			DriverManager.registerDriver((Driver) Class.forName(DRIVER_CLASS_NAME).newInstance());
		} catch (Exception exc) {
			// registration failures are ignored
		}
		logoUrl = PostgresSequenceDialect.class.getResource("/com/lf/commons/resource/postgresql_logo_16.png");
	}

	// Outside design time this constructor always throws, so only a bean builder can create an
	// instance without properties.
	public PostgresSequenceDialect() throws InstantiationException {
		if(!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	public PostgresSequenceDialect(Properties params, ConnectionManager connectionManager, String connectionName) {
		super(params, connectionManager, connectionName);

		// Host, port, database name, user and password keys must all be present;
		// PARAM_DB_ADDITIONAL_PARAMS is optional.
		if(!params.containsKey("PARAM_DB_HOST") || !params.containsKey("PARAM_DB_PORT") ||
				!params.containsKey("PARAM_DB_NAME") || !params.containsKey("PARAM_DB_USER")
				|| !params.containsKey("PARAM_DB_USER_PWD")) {
			throw new IllegalArgumentException("Database host, port, name, and default user must be specified!");
		}
		productName = PRODUCT_NAME;
		dbType = DIALECT_NAME;
		driverClassName = DRIVER_CLASS_NAME;
		driverDisplayName = DRIVER_DISPLAY_NAME;
	}

	@Override
	public String getDisplayUrl() {
		String url = buildUrl();
		// The password is read back out of the built URL, so the masking below matches the text
		// that actually appears in it.
		Properties properties = DbUtils.parseParameters(url);
		StringBuffer displayString = new StringBuffer(0);
		displayString.append(url);
		String secret = properties.getProperty("password");
		// With no password or an empty one the URL is returned unchanged; otherwise
		// "…&password=s3cret" becomes "…&password=***".
		if (secret != null && !secret.isEmpty()) {
			StringUtils.replace(displayString, "password=" + secret, "password=***");
		}
		return displayString.toString();
	}

	public Connection openConnection(String userConnectionURL) throws SQLException {
		// The log line and the registration use the masked form of buildUrl's URL, not
		// userConnectionURL itself.
		String displayString = getDisplayUrl();
		CommonsCore.logMessage(Level.CONFIG, "Connecting to " + displayString);
		Connection connection = getDriver().connect(userConnectionURL, new Properties());
		ConnectionManager.registerConnector(this, connection, getDisplayUrl());
		return connection;
	}

	@Override
	public synchronized int tryConnect() {
		if (isConnected()) {
			return 0;
		}
		String displayString;
		try {
			url = buildUrl();
			displayString = getDisplayUrl();
			CommonsCore.logMessage(Level.CONFIG, "Connecting to " + displayString);
			// The Properties are empty because user and password already travel inside the URL.
			connection = getDriver().connect(url, new Properties());
			ConnectionManager.registerConnector(this, connection, displayString);
			return 0;
		} catch (SQLException exc) {
			String errMessage = exc.getMessage();
			String sqlState = exc.getSQLState();

			// authentication failed
			if ((sqlState != null && sqlState.equals("08004")) || errMessage.replaceAll("(authentication[ ]failed|user[ ]name)", "").length() < errMessage.length()) {
				return 2;
			}
			// if password is empty, return immediately
			if (getPassword() == null || getPassword().trim().isEmpty()) {
				return 2;
			}
			CommonsCore.logStackTrace(exc);
		} catch (Exception exc) {
			CommonsCore.logStackTrace(exc);
		}
		return 1;
	}

	@Override
	public String buildUrl() {
		StringBuilder buff = new StringBuilder(0);
		buff.append("jdbc:postgresql://");

		if (properties.containsKey("PARAM_DB_HOST")) {
			buff.append(properties.getProperty("PARAM_DB_HOST"));
			if (properties.containsKey("PARAM_DB_PORT")) {
				buff.append(":" + properties.getProperty("PARAM_DB_PORT"));
			}
		}

		buff.append("/" + properties.getProperty("PARAM_DB_NAME"));
		// User and password are URL-encoded, so characters such as "&" or "#" stay in their values.
		buff.append("?user=" + URLEncoder.encode(properties.getProperty("PARAM_DB_USER"), StandardCharsets.UTF_8));
		if (properties.containsKey("PARAM_DB_USER_PWD")) {
			buff.append("&password=" + URLEncoder.encode(properties.getProperty("PARAM_DB_USER_PWD"), StandardCharsets.UTF_8));
		}
		if (properties.containsKey("PARAM_DB_ADDITIONAL_PARAMS")
				&& !StringUtils.isEmpty(properties.getProperty("PARAM_DB_ADDITIONAL_PARAMS"))) {
			String additional = properties.getProperty("PARAM_DB_ADDITIONAL_PARAMS");
			// A leading "&" is added only when the extra parameters lack one, so both "ssl=true"
			// and "&ssl=true" produce a single separator.
			if (!additional.startsWith("&")) {
				buff.append("&");
			}
			buff.append(additional);
		}

		return buff.toString();
	}

	@Override
	public String getUser() {
		// An absent key yields an empty string rather than null.
		return properties.getProperty("PARAM_DB_USER", "");
	}

	@Override
	public String getPassword() {
		return properties.getProperty("PARAM_DB_USER_PWD", "");
	}

	// Wraps the name in double quotes and doubles any embedded double quote, so a"b becomes
	// "a""b".
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	// Only doubles single quotes (O'Hara becomes O''Hara); the surrounding quotes come from the
	// SQL templates.
	private static String quoteLiteral(String value) {
		return value.replace("'", "''");
	}

	@Override
	public boolean sequenceExists(String schema, String sequenceName) {
		Connection jdbcConnection = null;
		ResultSet rs = null;

		// Every sequence method adds the same "seq_" prefix, so callers pass the bare name.
		String seqName = "seq_" + sequenceName;

		// Overrides are looked up by the uppercased bare name, and a match replaces the caller's
		// schema even when that schema is null.
		if (super.getSchemaOverride(sequenceName.toUpperCase()) != null) {
			schema = super.getSchemaOverride(sequenceName.toUpperCase());
		}

		try {
			jdbcConnection = openConnection();
			// With a null schema, the sequence is looked for where an unqualified name resolves.
			if (schema == null) {
				schema = jdbcConnection.getSchema();
			}
			String sql = CommonsCore.getSqlClassMessage(PostgresSequenceDialect.class, "SEQUENCE_CHECK", this);
			// Both values are lowercased because they are compared with catalog text;
			// Matcher.quoteReplacement keeps "$" or "\" in a name from being read as group
			// references by replaceAll.
			sql = sql.replaceAll("(%sequence%)", Matcher.quoteReplacement(quoteLiteral(seqName.toLowerCase())));
			sql = sql.replaceAll("(%schema%)", Matcher.quoteReplacement(quoteLiteral(schema.toLowerCase())));
			rs = DbUtils.executeQuery2(jdbcConnection, sql);

			// Any row means the sequence exists; both a missing sequence and an error give false.
			return rs.next();
		} catch (Exception exc) {
			CommonsCore.logStackTrace(exc);
		} finally {
			DbUtils.closeResultSetAndStatement(rs);
			DbUtils.disconnectQuietly(this, jdbcConnection);
		}

		return false;
	}

	@Override
	public boolean createSequence(String schema, String sequenceName, int initVal) {
		// Values below 1 are rejected before any connection is opened.
		if (initVal < 1) {
			throw new IllegalArgumentException("Parameter initval must be >= 1");
		}

		String seqName = "seq_" + sequenceName;

		if (super.getSchemaOverride(sequenceName.toUpperCase()) != null) {
			schema = super.getSchemaOverride(sequenceName.toUpperCase());
		}

		// With a schema the name becomes "schema" + separator + "seq_name"; without one the quoted
		// name resolves through the connection's search path.
		if (schema != null) {
			seqName = quoteIdentifier(schema) + this.getSchemaSeparator() + quoteIdentifier(seqName);
		} else {
			seqName = quoteIdentifier(seqName);
		}

		Connection jdbcConnection = null;

		try {
			jdbcConnection = openConnection();
			// Autocommit makes the DDL take effect without an explicit commit.
			jdbcConnection.setAutoCommit(true);
			String sql = CommonsCore.getSqlClassMessage(PostgresSequenceDialect.class, "SEQUENCE_CREATE", this);
			// The whole quoted string is lowercased, so schema "App" and sequence "Orders" become
			// "app" and "seq_orders" inside their quotes.
			sql = sql.replaceAll("(%sequence%)", Matcher.quoteReplacement(seqName.toLowerCase()));
			// The value is formatted from an int and holds only digits and possibly a minus sign,
			// so it needs no quoting.
			sql = sql.replaceAll("(%initval%)", String.valueOf(initVal));

			// The boolean result comes straight from DbUtils.executeUpdate2.
			return DbUtils.executeUpdate2(jdbcConnection, sql);
		} catch (Exception exc) {
			CommonsCore.logStackTrace(exc);
		} finally {
			DbUtils.disconnectQuietly(this, jdbcConnection);
		}

		return false;
	}

	// The last value handed out: last_value, less one where is_called is false (a fresh or restarted
	// sequence has not handed out its last_value yet). Any error yields -1.
	@Override
	public int getCurrentValue(String schema, String sequenceName) {

		String seqName = "seq_" + sequenceName;

		if (super.getSchemaOverride(sequenceName.toUpperCase()) != null) {
			schema = super.getSchemaOverride(sequenceName.toUpperCase());
		}

		if (schema != null) {

			seqName = quoteIdentifier(schema) + this.getSchemaSeparator() + quoteIdentifier(seqName);
		} else {
			seqName = quoteIdentifier(seqName);
		}

		Connection jdbcConnection = null;
		ResultSet rs = null;

		try {
			String sql = CommonsCore.getSqlClassMessage(PostgresSequenceDialect.class, "SEQUENCE_CURRVAL", this);
			sql = sql.replaceAll("(%sequence%)", Matcher.quoteReplacement(seqName.toLowerCase()));

			jdbcConnection = openConnection();

			rs = DbUtils.executeQuery2(jdbcConnection, sql);
			rs.next();
			// Example: last_value 10 with is_called true gives 10, while a fresh sequence started
			// at 42 (is_called false) gives 41.
			return rs.getInt("last_value") - (rs.getBoolean("is_called") ? 0 : 1);
		} catch (Exception exc) {
			CommonsCore.logStackTrace(exc);
		} finally {
			DbUtils.closeResultSetAndStatement(rs);
			DbUtils.disconnectQuietly(this, jdbcConnection);
		}

		return -1;
	}

	@Override
	public int nextSequenceValue(String schema, String sequenceName) {

		String seqName = "seq_" + sequenceName;

		if (super.getSchemaOverride(sequenceName.toUpperCase()) != null) {
			schema = super.getSchemaOverride(sequenceName.toUpperCase());
		}

		if (schema != null) {
			seqName = quoteIdentifier(schema) + this.getSchemaSeparator() + quoteIdentifier(seqName);
		} else {
			seqName = quoteIdentifier(seqName);
		}

		Connection jdbcConnection = null;
		ResultSet rs = null;

		try {
			String sql = CommonsCore.getSqlClassMessage(PostgresSequenceDialect.class, "SEQUENCE_NEXTVAL", this);
			// Here the quoted identifier also sits inside a string literal, so nextval receives
			// '"app"<separator>"seq_orders"' with any single quotes doubled.
			sql = sql.replaceAll("(%sequence%)", Matcher.quoteReplacement(quoteLiteral(seqName.toLowerCase())));
			jdbcConnection = openConnection();
			jdbcConnection.setAutoCommit(true);
			// The updatable concurrency matches the template's concurrency attribute, and
			// autocommit makes the increment permanent at once.
			rs = DbUtils.executeQueryWithResultType(jdbcConnection, sql, ResultSet.CONCUR_UPDATABLE);
			rs.next();
			// The coalesce in the template turns a null result into 0, so 0 can be returned as
			// well as a real value.
			return rs.getInt(1);
		} catch (Exception exc) {
			CommonsCore.logStackTrace(exc);
		} finally {
			DbUtils.closeResultSetAndStatement(rs);
			DbUtils.disconnectQuietly(this, jdbcConnection);
		}

		// -1 marks any failure, including a missing sequence.
		return -1;
	}

	// The sequence restarts after nextVal, so the next nextval call returns nextVal + 1 as on the
	// other connectors. The method returns true whenever the statement runs without throwing.
	@Override
	public boolean repairSequence(String schema, String sequenceName, int nextVal) {
		if (nextVal < 1) {
			throw new IllegalArgumentException("Parameter initval must be >= 1");
		}

		String seqName = "seq_" + sequenceName;

		if (super.getSchemaOverride(sequenceName.toUpperCase()) != null) {
			schema = super.getSchemaOverride(sequenceName.toUpperCase());
		}

		if (schema != null) {

			seqName = quoteIdentifier(schema) + this.getSchemaSeparator() + quoteIdentifier(seqName);
		} else {
			seqName = quoteIdentifier(seqName);
		}

		Connection jdbcConnection = null;

		try {
			String sql = CommonsCore.getSqlClassMessage(PostgresSequenceDialect.class, "SEQUENCE_SETVAL", this);
			sql = sql.replaceAll("(%sequence%)", Matcher.quoteReplacement(seqName.toLowerCase()));
			// Example: nextVal 41 produces "restart with 42".
			sql = sql.replaceAll("(%nextval%)", String.valueOf(nextVal + 1));

			jdbcConnection = openConnection();
			// The result of executeUpdate2 is not checked; only an exception changes the return
			// value.
			DbUtils.executeUpdate2(jdbcConnection, sql);

			return true;
		} catch (Exception exc) {
			CommonsCore.logStackTrace(exc);
		} finally {
			DbUtils.disconnectQuietly(this, jdbcConnection);
		}

		return false;
	}

	@Override
	public boolean dropSequence(String schema, String sequenceName) {
		String seqName = "seq_" + sequenceName;

		if (super.getSchemaOverride(sequenceName.toUpperCase()) != null) {
			schema = super.getSchemaOverride(sequenceName.toUpperCase());
		}

		if (schema != null) {
			seqName = quoteIdentifier(schema) + this.getSchemaSeparator() + quoteIdentifier(seqName);
		} else {
			seqName = quoteIdentifier(seqName);
		}

		Connection jdbcConnection = null;

		try {
			jdbcConnection = openConnection();
			jdbcConnection.setAutoCommit(true);
			// Fetches the drop template, substitutes the lowercased quoted name and runs it under
			// autocommit in one expression.
			return DbUtils.executeUpdate2(jdbcConnection, CommonsCore.getSqlClassMessage(PostgresSequenceDialect.class, "SEQUENCE_DROP", this).replaceAll("(%sequence%)", Matcher.quoteReplacement(seqName.toLowerCase())));
		} catch (Exception exc) {
		    CommonsCore.logStackTrace(exc);
		} finally {
			DbUtils.disconnectQuietly(this, jdbcConnection);
		}
		return false;
	}

	@Override
	public ImageIcon getIcon() {
		// The logo URL is turned into a string for IconLoader.
		return IconLoader.loadIcon(String.valueOf(logoUrl));
	}

	@Override
	public boolean supportsSequences() {
		return true;
	}

	@Override
	public void setBytesByName(ResultSet resultSet, String columnName, byte[] bytes) throws SQLException {
		resultSet.updateBytes(columnName, bytes);
	}

	@Override
	public void setBytesByIndex(ResultSet resultSet, int index, byte[] bytes) throws SQLException {
		resultSet.updateBytes(index, bytes);
	}

	@Override
	public void setStreamByName(ResultSet resultSet, String columnName, InputStream stream) throws SQLException {
		byte[] bytes = null;

		try {
			// The whole stream is read into memory before the update, and any read error is
			// rethrown as an SQLException.
			bytes = StreamUtils.readBytes(stream);
		} catch (Exception exc) {
			throw new SQLException(exc);
		}

		resultSet.updateBytes(columnName, bytes);
	}

	@Override
	public void setStreamByIndex(ResultSet resultSet, int index, InputStream stream) throws SQLException {
		byte[] bytes = null;

		try {
			bytes = StreamUtils.readBytes(stream);
		} catch (Exception exc) {
			throw new SQLException(exc);
		}

		resultSet.updateBytes(index, bytes);
	}

	@Override
	public byte[] getBytesByName(ResultSet resultSet, String columnName) throws SQLException {
		return resultSet.getBytes(columnName);
	}

	@Override
	public byte[] getBytesByIndex(ResultSet resultSet, int index) throws SQLException {
		return resultSet.getBytes(index);
	}

	@Override
	public InputStream getStreamByName(String columnName, ResultSet rs) throws SQLException {
		byte[] bytes = rs.getBytes(columnName);

		// A SQL NULL stays null instead of becoming an empty stream.
		return bytes != null ? new ByteArrayInputStream(bytes) : null;
	}

	@Override
	public InputStream getStreamByIndex(int columnIndex, ResultSet rs) throws SQLException {
		byte[] bytes = rs.getBytes(columnIndex);

		return bytes != null ? new ByteArrayInputStream(bytes) : null;
	}

	@Override
	public Class getJavaClass(int sqlType, String sqlTypeName) {
		// VARCHAR and CHAR map to String, INTEGER to Integer, the date/time types to their
		// java.sql classes, NUMERIC to BigDecimal, BINARY to byte[] and LONGVARCHAR to char[]; any
		// other type gives null.
		if (sqlType == Types.VARCHAR) {
			return String.class;
		} else if (sqlType == Types.CHAR) {
			return String.class;
		} else if (sqlType == Types.INTEGER) {
			return Integer.class;
		} else if (sqlType == Types.DATE) {
			return java.sql.Date.class;
		} else if (sqlType == Types.TIME) {
			return java.sql.Time.class;
		} else if (sqlType == Types.TIMESTAMP) {
			return java.sql.Timestamp.class;
		} else if (sqlType == Types.NUMERIC) {
			return BigDecimal.class;
		} else if (sqlType == Types.BINARY) {
			return byte[].class;
		} else if (sqlType == Types.LONGVARCHAR) {
			return char[].class;
		} else {
			return null;
		}
	}

	@Override
	public boolean isBinaryType(int sqlType) {
		// Only Types.BINARY counts as binary, matching the byte[] mapping above.
		return sqlType == Types.BINARY;
	}

	public static ConnectorType getDriverInfo() {
		// Builds the descriptor used to offer this connector: its class name, dialect name, icon
		// and whether the driver class can be found.
		return new ConnectorType(PostgresSequenceDialect.class.getName(), DIALECT_NAME, IconLoader.loadIcon(String.valueOf(logoUrl)), isDriverAvailable());
	}

	public static boolean isDriverAvailable() {
		return DbUtils.findDriver(DRIVER_CLASS_NAME) != null;
	}

	// Produces exactly the keys that the properties constructor and buildUrl read; every argument
	// must be non-null because Properties rejects null values.
	public static Properties buildProperties(String host, int port, String dbName, String additionalParams, String user, String passwd) {
		Properties params = new Properties();
		params.setProperty("PARAM_DB_HOST", host);
		params.setProperty("PARAM_DB_PORT", String.valueOf(port));
		params.setProperty("PARAM_DB_NAME", dbName);
		params.setProperty("PARAM_DB_ADDITIONAL_PARAMS", additionalParams);
		params.setProperty("PARAM_DB_USER", user);
		params.setProperty("PARAM_DB_USER_PWD", passwd);
		return params;
	}

	@Override
	public String getTableType() {
		// Identifies sequences as the table type this connector reports.
		return "SEQUENCE";
	}

	@Override
	public boolean schemaExists(Connection jdbcConnection, String schema) {
		ResultSet rs = null;
		boolean exists = false;
		try {
			String sql = CommonsCore.getSqlClassMessage(PostgresSequenceDialect.class, "SCHEMA_CHECK", this);
			// The schema is lowercased and literal-quoted to match pg_namespace names.
			sql = sql.replaceAll("(%schema%)", Matcher.quoteReplacement(quoteLiteral(schema.toLowerCase())));

			try {
				// A query failure is logged here and leaves exists false.
				rs = DbUtils.executeQuery2(jdbcConnection, sql);
				exists = rs.next();
			} catch (Exception exc) {
				CommonsCore.logStackTrace(exc);
			}
		} catch (Exception exc) {
			CommonsCore.logStackTrace(exc);
		} finally {
			DbUtils.closeResultSetAndStatement(rs);
		}
		return exists;
	}

	@Override
	public Vector listTables(Connection connection, String schema, String includePattern, String excludePattern, String[] allowedTypes) {
		Vector tables = null;
		ResultSet rs = null;
		try {
			DatabaseMetaData meta = connection.getMetaData();
			rs = meta.getSchemas();
			String realCatalog = null;
			// Looks for the requested schema among the metadata schemas, comparing uppercased
			// names.
			while (rs.next()) {
				String schemaName = rs.getString("TABLE_SCHEM").toUpperCase();
				CommonsCore.logMessage(Level.CONFIG, "Analyzing schema " + schemaName);
				// A match requires the caller's schema to be uppercase already, since only the
				// metadata side is uppercased.
				if (schemaName.equals(schema)) {
					tables = new Vector(0);
					try {
						// If the catalog cannot be read it stays null, which JDBC treats as not
						// narrowing the table search by catalog.
						realCatalog = rs.getString("TABLE_CATALOG");
					} catch (Exception exc) {
					}
					break;
				}
			}

			// The schema result set is closed before rs is reused for the table query.
			DbUtils.closeResultSetAndStatement(rs);

			if (tables == null) {
				// An unknown schema gives an empty Vector, whereas an error gives null.
				return new Vector(0);
			}

			// The lowercased schema is passed as the metadata pattern, and rows are filtered again
			// below against the uppercase name.
			rs = meta.getTables(realCatalog, schema.toLowerCase(), null, allowedTypes);
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME").toUpperCase();
				String realSchema = rs.getString("TABLE_SCHEM").toUpperCase();
				CommonsCore.logMessage(Level.CONFIG, "Analyzing table " + realSchema + "." + tableName);

				// A table is kept only if its schema matches exactly, it matches includePattern
				// (when given) and it does not match excludePattern (when given).
				if (realSchema.equals(schema) && (includePattern == null || StringUtils.matches(tableName, includePattern))
						&& (excludePattern == null || !StringUtils.matches(tableName, excludePattern))) {
					TableInfo tableInfo = TableInfo.create(meta, rs);
					// Rows that TableInfo.create cannot describe are skipped.
					if (tableInfo != null) {
						tables.addElement(tableInfo);
					}
				}
			}
			return tables;
		} catch (Exception exc) {
			CommonsCore.logStackTrace(exc);

			// On any error the partial list is cleared and null is returned.
			if (tables != null) {
				tables.removeAllElements();
				tables = null;
			}
		} finally {
			DbUtils.closeResultSetAndStatement(rs);
		}
		return tables;
	}


	@Override
	public void setCharsByName(ResultSet resultSet, String columnName, char[] chars) throws SQLException {
		// Character data is written as a String through updateString.
		resultSet.updateString(columnName, new String(chars));
	}

	@Override
	public void setCharsByIndex(ResultSet resultSet, int index, char[] chars) throws SQLException {
		resultSet.updateString(index, new String(chars));
	}

	@Override
	public void setReaderByName(ResultSet resultSet, String columnName, Reader reader) throws SQLException {
		char[] chars = null;
		try {
			// The whole reader is consumed into memory first, and read errors surface as
			// SQLException.
			chars = StreamUtils.readChars(reader);
		} catch (Exception exc) {
			throw new SQLException(exc);
		}
		resultSet.updateString(columnName, new String(chars));
	}

	@Override
	public void setReaderByIndex(ResultSet resultSet, int index, Reader reader) throws SQLException {
		char[] chars = null;
		try {
			chars = StreamUtils.readChars(reader);
		} catch (Exception exc) {
			throw new SQLException(exc);
		}
		resultSet.updateString(index, new String(chars));
	}

	@Override
	public char[] getCharsByName(ResultSet resultSet, String columnName) throws SQLException {
		String value = resultSet.getString(columnName);
		// A SQL NULL gives null rather than an empty array.
		return value != null ? value.toCharArray() : null;
	}

	@Override
	public char[] getCharsByIndex(ResultSet resultSet, int index) throws SQLException {
		String value = resultSet.getString(index);
		return value != null ? value.toCharArray() : null;
	}

	@Override
	public Reader getReaderByName(String columnName, ResultSet resultSet) throws SQLException {
		String value = resultSet.getString(columnName);
		return value != null ? new StringReader(value) : null;
	}

	@Override
	public Reader getReaderByIndex(int index, ResultSet resultSet) throws SQLException {
		String value = resultSet.getString(index);
		return value != null ? new StringReader(value) : null;
	}

	// while on the insert row, read the pending value from the driver's internal update map
	@Override
	public Object getObjectByIndex(ResultSet resultSet, int index) throws SQLException {
		// The column name is needed because the driver keeps pending insert-row values keyed by
		// name.
		String columnName = resultSet.getMetaData().getColumnName(index);
		if (resultSet instanceof PgResultSet) {
			try {
				// The driver's private fields onInsertRow and updateValues are read through
				// reflection.
				boolean onInsertRow = (Boolean) ReflectionUtils.getFieldValue(resultSet,
						"onInsertRow");
				HashMap updateValues = (HashMap) ReflectionUtils.getFieldValue(
						resultSet, "updateValues");
				if (onInsertRow && updateValues != null) {
					Object val = updateValues.get(columnName);
					// The driver stores a NullObject marker for values explicitly set to null, so
					// it is turned back into a real null.
					if (val != null
							&& val.getClass().getName().equals(
									"org.postgresql.jdbc.PgResultSet$NullObject")) { //$NON-NLS-1$
						val = null;
					}
					return val;
				}
			} catch (Exception exc) {
				CommonsCore.log(Level.WARNING, "Error while retrieving column "
						+ columnName + ": " + exc.getMessage());
			}
		}
		// Reached when the result set is not a PgResultSet, the cursor is not on the insert row,
		// or reflection failed.
		return resultSet.getObject(index);
	}

	@Override
	public void setStringByName(ResultSet resultSet, String columnName, String value) throws SQLException {
		// The column name is lowercased before delegating to the inherited method.
		super.setStringByName(resultSet, columnName.toLowerCase(), value);
	}
}
