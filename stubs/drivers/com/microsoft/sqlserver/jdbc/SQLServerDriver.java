/*
 * STAND-IN for the Microsoft SQL Server JDBC driver (com.microsoft.sqlserver.jdbc.SQLServerDriver from
 * mssql-jdbc). It is NOT the real driver and talks to no SQL Server: for tests and examples only. It
 * accepts jdbc:sqlserver://host[:port][;databaseName=db][;user=u][;password=p][;...] (other keys
 * ignored) and hands each connection to an embedded in-memory H2 database in MSSQLServer mode, one per
 * host/port/database, kept open while the JVM runs. The first connection creates that database with its
 * user and password as the H2 admin; a later wrong user or password is refused with SQLState S0001
 * ("Login failed"). Sessions work in schema DBO. Made from H2's INFORMATION_SCHEMA: the views
 * SYS.OBJECTS (sequences only: NAME, OBJECT_ID, TYPE 'SO') and SYS.SEQUENCES (NAME, OBJECT_ID,
 * CURRENT_VALUE), and the function OBJECT_ID(name). Here an object id is the text SCHEMA.NAME, not an
 * int. One statement form is rewritten, see toH2(). Everything else is plain H2 (MSSQLServer mode).
 * The connection proxy's class lies in this package, as the real driver's connections do.
 */
package com.microsoft.sqlserver.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {

	/** Package-private, so that the connection proxy's class is made in this package. */
	interface SQLServerConnection extends Connection {
	}

	private static final String PREFIX = "jdbc:sqlserver://";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] parts = url.substring(PREFIX.length()).split(";");
		Properties p = new Properties();
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq > 0) {
				p.setProperty(parts[i].substring(0, eq).trim().toLowerCase(Locale.ROOT), parts[i].substring(eq + 1));
			}
		}
		String host = parts[0].contains(":") ? parts[0] : parts[0] + ":1433";
		String user = p.getProperty("user", p.getProperty("username", info.getProperty("user", "")));
		String pwd = p.getProperty("password", info.getProperty("password", ""));
		String db = ("sqlserver_" + host + "_" + p.getProperty("databasename", p.getProperty("database", ""))).replaceAll("[^A-Za-z0-9_]", "_");

		Connection c;
		try {
			c = DriverManager.getConnection("jdbc:h2:mem:" + db + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", user, pwd);
		} catch (SQLException e) {
			if ("28000".equals(e.getSQLState())) {
				throw new SQLException("Login failed for user '" + user + "'.", "S0001", 18456, e);
			}
			throw e;
		}
		try (Statement s = c.createStatement()) {
			s.execute("CREATE SCHEMA IF NOT EXISTS DBO");
			s.execute("SET SCHEMA DBO");
			s.execute("CREATE ALIAS IF NOT EXISTS DBO.OBJECT_ID FOR '" + SQLServerDriver.class.getName() + ".objectId'");
			s.execute("CREATE SCHEMA IF NOT EXISTS SYS");
			s.execute("CREATE VIEW IF NOT EXISTS SYS.OBJECTS(NAME, OBJECT_ID, TYPE) AS "
					+ "SELECT SEQUENCE_NAME, SEQUENCE_SCHEMA || '.' || SEQUENCE_NAME, 'SO' FROM INFORMATION_SCHEMA.SEQUENCES");
			// last value issued, or the (re)start value while none was issued since (see toH2)
			s.execute("CREATE VIEW IF NOT EXISTS SYS.SEQUENCES(NAME, OBJECT_ID, CURRENT_VALUE) AS "
					+ "SELECT SEQUENCE_NAME, SEQUENCE_SCHEMA || '.' || SEQUENCE_NAME, "
					+ "CASE WHEN BASE_VALUE = START_VALUE THEN START_VALUE ELSE BASE_VALUE - INCREMENT END FROM INFORMATION_SCHEMA.SEQUENCES");
		}
		return (Connection) wrap(c, SQLServerConnection.class, null);
	}

	/** OBJECT_ID(name) in H2: the upper-case SCHEMA.NAME, an unqualified name taken in the current schema. */
	public static String objectId(Connection c, String name) throws SQLException {
		if (name == null) {
			return null;
		}
		String n = name.replace("[", "").replace("]", "").toUpperCase(Locale.ROOT);
		return n.indexOf('.') < 0 ? c.getSchema() + "." + n : n;
	}

	/**
	 * "ALTER SEQUENCE s RESTART WITH n" also gets "START WITH n": H2 keeps no "unused since restart"
	 * state, so SYS.SEQUENCES tells it from START_VALUE = BASE_VALUE. Other SQL passes unchanged.
	 */
	static String toH2(String sql) {
		return sql.replaceFirst("(?is)^(\\s*ALTER\\s+SEQUENCE\\s+\\S+\\s+RESTART\\s+WITH\\s+([-+]?\\d+))\\s*;?\\s*$", "$1 START WITH $2");
	}

	// Proxy over a Connection (owner null) or one of its statements: passes SQL text through toH2().
	private static Object wrap(Object target, Class<?> type, Connection owner) {
		return Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			switch (m.getName()) {
			case "equals":
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			case "getConnection":
				if (owner != null) {
					return owner;
				}
				break;
			default:
				if (args != null && args[0] instanceof String && m.getName().matches("execute.*|addBatch|prepare.*|nativeSQL")) {
					args[0] = toH2((String) args[0]);
				}
			}
			try {
				Object r = m.invoke(target, args);
				return owner == null && r instanceof Statement ? wrap(r, m.getReturnType(), (Connection) proxy) : r;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 0;
	}

	@Override
	public int getMinorVersion() {
		return 1;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
