package com.lf.commons.database;

import com.lf.commons.database.schema.TableInfo;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The abstract base of all database connectors. A connector holds the connection parameters
 * (<tt>PARAM_DB_*</tt> properties), the main JDBC connection of a session and the database
 * specific operations (URL, connect, sequences, LOB access).
 */
public abstract class DatabaseConnector {

	/** Seconds to wait for a connection validity check. */
	protected static final int VALID_TIMEOUT = 5;

	/** Pattern of a table placeholder like %SYSCHANGELOG%. */
	protected static final Pattern TABLE_PLACEHOLDER = Pattern.compile("%([A-Z][A-Z0-9_]*)%");

	/** The connection parameters (live object). */
	protected Properties properties = new Properties();

	/** The connection manager. */
	protected ConnectionManager manager = null;

	/** The connection id. */
	protected String connectionId = null;

	/** The database type name, e.g. "Oracle". */
	protected String dbType = null;

	/** The product name. */
	protected String productName = null;

	/** The class name of the JDBC driver. */
	protected String driverClassName = null;

	/** The display name of the JDBC driver. */
	protected String driverDisplayName = null;

	/** The last JDBC URL used to connect. */
	protected String url = null;

	/** The main connection of the session. */
	protected Connection connection = null;

	/** The connection pool or null. */
	protected ConnectionPool pool = null;

	/** Schemas by upper-case table or sequence name. */
	protected final Properties schemaOverrides = new Properties();

	/**
	 * Bean constructor.
	 */
	protected DatabaseConnector() {
	}

	/**
	 * Creates a connector.
	 * 
	 * @param properties the connection parameters
	 * @param manager the connection manager
	 * @param connectionId the connection id
	 */
	protected DatabaseConnector(Properties properties, ConnectionManager manager, String connectionId) {
		this.properties = properties;
		this.manager = manager;
		this.connectionId = connectionId;
		this.pool = new ConnectionPool(this, connectionId);
	}

	// * * * connection * * *

	/** @return the JDBC URL built from the properties */
	public abstract String buildUrl();

	/**
	 * Connects the main connection.
	 * 
	 * @return 0 when connected, 1 on error, 2 on an authentication failure
	 */
	public abstract int tryConnect();

	/** @return the JDBC URL with a masked password */
	public String getDisplayUrl() {
		String pwd = getPassword();
		return (pwd == null || pwd.isEmpty()) ? buildUrl() : buildUrl().replace(pwd, "***");
	}

	/** @return a new registered connection; release it with disconnect(Connection) */
	public Connection openConnection() throws SQLException {
		return openConnection(buildUrl());
	}

	/**
	 * Opens a registered connection to the given URL.
	 * 
	 * @param url the JDBC URL
	 * @return the connection
	 */
	public Connection openConnection(String url) throws SQLException {
		Connection conn = getDriver().connect(url, new Properties());
		ConnectionManager.registerConnector(this, conn, getDisplayUrl());
		return conn;
	}

	/** @return the main connection or null */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * Closes a connection other than the main connection.
	 * 
	 * @param conn the connection or null
	 */
	public void disconnect(Connection conn) {
		DbUtils.releaseConnection(this, conn, false);
	}

	/** @return true, if the main connection was closed */
	public boolean disconnect() {
		if (connection == null) return false;
		DbUtils.releaseConnection(this, connection, true);
		connection = null;
		return true;
	}

	/** @return true, if the main connection is open */
	public boolean isConnected() {
		try {
			return connection != null && !connection.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	/** @return true, if the main connection answers */
	public boolean isAlive() {
		return isConnected() && isConnectionValid(connection);
	}

	/**
	 * @param conn the connection
	 * @return true, if the connection answers
	 */
	public boolean isConnectionValid(Connection conn) {
		try {
			return conn != null && conn.isValid(VALID_TIMEOUT);
		} catch (SQLException e) {
			return false;
		}
	}

	/** @return 0 if connected, otherwise 1 */
	public int getState() {
		return isConnected() ? 0 : 1;
	}

	/** @return the JDBC driver registered for the driver class or null */
	protected Driver getDriver() {
		return DbUtils.findDriver(driverClassName);
	}

	/** Closes the main connection. */
	@Override
	protected void finalize() {
		disconnect();
	}

	// * * * description * * *

	/** @return the connection manager */
	public ConnectionManager getConnectionManager() {
		return manager;
	}

	/** @return the connection id */
	public String getName() {
		return connectionId;
	}

	/** @return the connection parameters (live object) */
	public Properties getProperties() {
		return properties;
	}

	/** @return product name and masked URL */
	public String getDescription() {
		return productName + " (" + getDisplayUrl() + ")";
	}

	/** @return the database user */
	public String getUser() {
		return properties.getProperty("PARAM_DB_USER", "");
	}

	/** @return the database password */
	public abstract String getPassword();

	/** @return the database host */
	public String getHost() {
		return properties.getProperty("PARAM_DB_HOST", "");
	}

	/** @return true, if SSL is used */
	public boolean isUseSsl() {
		return Boolean.parseBoolean(properties.getProperty("PARAM_DB_USE_SSL"));
	}

	/** @return true, if SSL or an encryption algorithm is used */
	public boolean isSecure() {
		return isUseSsl() || !properties.getProperty("PARAM_DB_ENCRYPTION_ALGO", "").trim().isEmpty();
	}

	/** @return the DatabaseType display name that selects the SQL configuration */
	public String getDatabaseName() {
		for (DatabaseType type : DatabaseType.values()) {
			if (dbType != null && dbType.startsWith(type.displayName)) return type.displayName;
		}
		return dbType;
	}

	/** @return the product name of the connected database */
	public String getProductName() {
		try {
			return connection.getMetaData().getDatabaseProductName();
		} catch (Exception e) {
			return productName;
		}
	}

	/** @return the product version of the connected database or "" */
	public String getProductVersion() {
		try {
			return connection.getMetaData().getDatabaseProductVersion();
		} catch (Exception e) {
			return "";
		}
	}

	/** @return the connector icon */
	public abstract ImageIcon getIcon();

	/** @return true, if the database runs embedded */
	public boolean isEmbedded() {
		return false;
	}

	/** @return the data directory or null */
	public String getDataDirectory() {
		return null;
	}

	/** @return the connection pool or null */
	public ConnectionPool getPoolStatus() {
		return pool;
	}

	/** @return true, if rows are audited */
	public boolean isAuditEnabled() {
		return true;
	}

	// * * * SQL * * *

	/** @return the separator between schema and object name */
	public String getSchemaSeparator() {
		return ".";
	}

	/**
	 * @param name table or sequence name
	 * @return the schema registered for the name or null
	 */
	public String getSchemaOverride(String name) {
		return schemaOverrides.getProperty(name.toUpperCase());
	}

	/**
	 * @param name table or sequence name
	 * @param schema the schema or null to remove
	 */
	public void setSchemaOverride(String name, String schema) {
		if (schema == null) schemaOverrides.remove(name.toUpperCase());
		else schemaOverrides.setProperty(name.toUpperCase(), schema);
	}

	/**
	 * @param table the table name
	 * @return the table name, qualified with its schema override
	 */
	public String getTableName(String table) {
		String schema = getSchemaOverride(table);
		return schema != null ? schema + getSchemaSeparator() + table : table;
	}

	/**
	 * @param table the table name
	 * @return the table name as used in statements
	 */
	public String quoteTableName(String table) {
		return table;
	}

	/**
	 * Replaces each table placeholder like %SYSCHANGELOG% with the table name.
	 * 
	 * @param sql the statement
	 * @return the translated statement
	 */
	public String translate(String sql) {
		Matcher m = TABLE_PLACEHOLDER.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(getTableName(m.group(1))));
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * @param sql the statement
	 * @param table the table whose placeholder %table% is replaced
	 * @return the statement with the table name
	 */
	public String getSqlConfig(String sql, String table) {
		return sql.replace("%" + table + "%", getTableName(table));
	}

	/** @return the JDBC table type of a sequence object */
	public String getTableType() {
		return "TABLE";
	}

	/** @return the column of DatabaseMetaData.getColumns holding the column name */
	public String getColumnNameKey() {
		return "COLUMN_NAME";
	}

	/** @return the column of DatabaseMetaData.getIndexInfo holding the index name */
	public String getIndexNameKey() {
		return "INDEX_NAME";
	}

	/**
	 * Reads columns or indexes (if columnNames holds getIndexNameKey()) of a table.
	 * 
	 * @param conn the connection
	 * @param dbName the catalog or null
	 * @param schema the schema or null
	 * @param table the table
	 * @param columnNames the metadata columns to keep
	 * @return Vector of RowData or null on error
	 */
	public Vector queryColumns(Connection conn, String dbName, String schema, String table, String[] columnNames) {
		Vector rows = new Vector(0);
		ResultSet rs = null;
		try {
			DatabaseMetaData meta = conn.getMetaData();
			rs = (columnNames.length > 0 && getIndexNameKey().equals(columnNames[0]))
				? meta.getIndexInfo(dbName, schema, table, false, true)
				: meta.getColumns(dbName, schema, table, null);
			while (rs.next()) {
				RowData row = new RowData();
				row.setConnector(this);
				for (String column : columnNames) row.setObject(column, rs.getObject(column));
				rows.addElement(row);
			}
		} catch (Exception e) {
			rows = null;
		} finally {
			DbUtils.closeResultSetAndStatement(rs);
		}
		return rows;
	}

	/**
	 * @param conn the connection
	 * @param schema the schema or catalog
	 * @return true, if it exists
	 */
	public boolean schemaExists(Connection conn, String schema) {
		ResultSet rs = null;
		try {
			rs = conn.getMetaData().getSchemas();
			while (rs.next()) if (rs.getString("TABLE_SCHEM").equalsIgnoreCase(schema)) return true;
		} catch (Exception e) {
			// not found
		} finally {
			DbUtils.closeResultSetAndStatement(rs);
		}
		return false;
	}

	/**
	 * Lists the tables of a schema.
	 * 
	 * @param conn the connection
	 * @param schema the schema or catalog
	 * @param includePattern regex of table names to include or null
	 * @param excludePattern regex of table names to exclude or null
	 * @param types the table types
	 * @return Vector of TableInfo or null on error
	 */
	public Vector listTables(Connection conn, String schema, String includePattern, String excludePattern, String[] types) {
		Vector tables = new Vector(0);
		ResultSet rs = null;
		try {
			DatabaseMetaData meta = conn.getMetaData();
			rs = meta.getTables(null, schema, null, types);
			while (rs.next()) {
				String name = rs.getString("TABLE_NAME");
				if ((includePattern == null || name.matches(includePattern))
					&& (excludePattern == null || !name.matches(excludePattern))) {
					TableInfo info = TableInfo.create(meta, rs);
					if (info != null) tables.addElement(info);
				}
			}
		} catch (Exception e) {
			tables = null;
		} finally {
			DbUtils.closeResultSetAndStatement(rs);
		}
		return tables;
	}

	// * * * sequences * * *

	/** @return true, if sequences are supported */
	public boolean supportsSequences() {
		return true;
	}

	public abstract boolean sequenceExists(String schema, String sequence);

	public abstract boolean createSequence(String schema, String sequence, int initval);

	public abstract int getCurrentValue(String schema, String sequence);

	public abstract int nextSequenceValue(String schema, String sequence);

	/**
	 * Restarts a sequence so that the next value it gives is value + 1.
	 * 
	 * @param schema the schema or null
	 * @param sequence the sequence
	 * @param value the value (&gt;= 1)
	 * @return true on success
	 */
	public abstract boolean repairSequence(String schema, String sequence, int value);

	public abstract boolean dropSequence(String schema, String sequence);

	// * * * types and rows * * *

	/**
	 * @param sqlType the java.sql.Types code
	 * @param typeName the database type name
	 * @return the Java class of the values or null
	 */
	public Class getJavaClass(int sqlType, String typeName) {
		switch (sqlType) {
		case Types.CHAR: case Types.VARCHAR: return String.class;
		case Types.INTEGER: return Integer.class;
		case Types.DATE: return java.sql.Date.class;
		case Types.TIME: return Time.class;
		case Types.TIMESTAMP: return Timestamp.class;
		case Types.NUMERIC: case Types.DECIMAL: return BigDecimal.class;
		case Types.LONGVARCHAR: case Types.CLOB: return char[].class;
		default: return isBinaryType(sqlType) ? byte[].class : null;
		}
	}

	public boolean isBinaryType(int sqlType) {
		return sqlType == Types.BINARY || sqlType == Types.VARBINARY
			|| sqlType == Types.LONGVARBINARY || sqlType == Types.BLOB;
	}

	public boolean isClobType(int sqlType) {
		return sqlType == Types.CLOB || sqlType == Types.NCLOB;
	}

	public boolean isBlobType(int sqlType) {
		return sqlType == Types.BLOB;
	}

	public Object getObjectByIndex(ResultSet rs, int index) throws SQLException {
		return rs.getObject(index);
	}

	public Object getObject(ResultSet rs, String columnName) throws SQLException {
		return rs.getObject(columnName);
	}

	public byte[] getBytesByName(ResultSet rs, String columnName) throws SQLException {
		return rs.getBytes(columnName);
	}

	public byte[] getBytesByIndex(ResultSet rs, int index) throws SQLException {
		return rs.getBytes(index);
	}

	public InputStream getStreamByName(String columnName, ResultSet rs) throws SQLException {
		return rs.getBinaryStream(columnName);
	}

	public InputStream getStreamByIndex(int index, ResultSet rs) throws SQLException {
		return rs.getBinaryStream(index);
	}

	public char[] getCharsByName(ResultSet rs, String columnName) throws SQLException {
		String value = rs.getString(columnName);
		return value != null ? value.toCharArray() : null;
	}

	public char[] getCharsByIndex(ResultSet rs, int index) throws SQLException {
		String value = rs.getString(index);
		return value != null ? value.toCharArray() : null;
	}

	public Reader getReaderByName(String columnName, ResultSet rs) throws SQLException {
		return rs.getCharacterStream(columnName);
	}

	public Reader getReaderByIndex(int index, ResultSet rs) throws SQLException {
		return rs.getCharacterStream(index);
	}

	public void setBytesByName(ResultSet rs, String columnName, byte[] bytes) throws SQLException {
		rs.updateBytes(columnName, bytes);
	}

	public void setBytesByIndex(ResultSet rs, int index, byte[] bytes) throws SQLException {
		rs.updateBytes(index, bytes);
	}

	public void setStreamByName(ResultSet rs, String columnName, InputStream stream) throws SQLException {
		rs.updateBinaryStream(columnName, stream);
	}

	public void setStreamByIndex(ResultSet rs, int index, InputStream stream) throws SQLException {
		rs.updateBinaryStream(index, stream);
	}

	public void setCharsByName(ResultSet rs, String columnName, char[] chars) throws SQLException {
		rs.updateString(columnName, new String(chars));
	}

	public void setCharsByIndex(ResultSet rs, int index, char[] chars) throws SQLException {
		rs.updateString(index, new String(chars));
	}

	public void setReaderByName(ResultSet rs, String columnName, Reader reader) throws SQLException {
		rs.updateCharacterStream(columnName, reader);
	}

	public void setReaderByIndex(ResultSet rs, int index, Reader reader) throws SQLException {
		rs.updateCharacterStream(index, reader);
	}

	public void setStringByName(ResultSet rs, String columnName, String value) throws SQLException {
		rs.updateString(columnName, value);
	}

	/**
	 * Sets a column of the current row from its text (empty text of a non-text column gives NULL)
	 * and records Pair(COLUMN, value) in values.
	 * 
	 * @param rs the updatable result set
	 * @param column the column name
	 * @param value the text value or null
	 * @param values the list of changed values
	 */
	public void setColumnValue(ResultSet rs, String column, String value, ArrayList<Object> values) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int index = rs.findColumn(column);
		Class type = getJavaClass(meta.getColumnType(index), meta.getColumnTypeName(index));
		if (value == null || (value.trim().isEmpty() && type != null && type != String.class && type != char[].class)) rs.updateNull(column);
		else if (Integer.class.equals(type)) rs.updateInt(column, Integer.parseInt(value.trim()));
		else if (BigDecimal.class.equals(type)) rs.updateBigDecimal(column, new BigDecimal(value.trim()));
		else if (java.sql.Date.class.equals(type)) rs.updateDate(column, java.sql.Date.valueOf(value.trim()));
		else if (Time.class.equals(type)) rs.updateTime(column, Time.valueOf(value.trim()));
		else if (Timestamp.class.equals(type)) rs.updateTimestamp(column, Timestamp.valueOf(value.trim()));
		else if (byte[].class.equals(type)) setBytesByName(rs, column, Base64.getDecoder().decode(value));
		else setStringByName(rs, column, value);
		values.add(Pair.of(column.toUpperCase(), value));
	}

	public void insertRow(ResultSet rs) throws SQLException {
		rs.insertRow();
	}

	public void updateRow(ResultSet rs) throws SQLException {
		rs.updateRow();
	}
}
