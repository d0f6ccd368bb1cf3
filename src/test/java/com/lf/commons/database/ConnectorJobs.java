package com.lf.commons.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Configuration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.function.UnaryOperator;

/**
 * The steps the connector tests share: a host's DefaultDialect opens a connector for a connection,
 * the connector connects, runs SQL and uses its sequences.
 */
public final class ConnectorJobs {

	private ConnectorJobs() {
	}

	/**
	 * Registers all connector types with a new DefaultDialect, adds a connection of the connector
	 * class with the given PARAM_DB_* key/value pairs and opens its connector.
	 */
	public static DatabaseConnector open(Class<? extends DatabaseConnector> type, String... params) {
		DefaultDialect manager = new DefaultDialect();
		for (ConnectorType group : DbUtils.allConnectorTypes()) manager.addGroup(group);
		String id = manager.newConnectionId();
		Configuration config = new Configuration();
		for (int i = 0; i < params.length; i += 2) config.setObject(params[i], params[i + 1]);
		ConnectionProperties props = new ConnectionProperties(id, config, manager);
		props.setConnectorType(type.getName());
		manager.addConnection(id, props);
		return manager.openConnector(props, false);
	}

	/** The PARAM_DB_* pairs of a server of TestServers, e.g. TestServers::mariadb. */
	public static String[] server(UnaryOperator<String> setting) {
		return new String[] { "PARAM_DB_HOST", setting.apply("host"), "PARAM_DB_PORT", setting.apply("port"),
			"PARAM_DB_NAME", setting.apply("db"), "PARAM_DB_USER", setting.apply("user"),
			"PARAM_DB_USER_PWD", setting.apply("password") };
	}

	/**
	 * Jobs 1 and 2: connects (0), runs the query on the main connection, opens and releases another
	 * connection, disconnects and closes the connector. Each connection is registered while open.
	 * The connector's database name is that of its type (it selects sql_*.conf).
	 *
	 * @return the first column of the query's first row
	 */
	public static Object connectAndQuery(DatabaseConnector connector, DatabaseType type, String sql) throws Exception {
		assertEquals(type.displayName, connector.getDatabaseName());
		assertEquals(0, connector.tryConnect());
		ConnectionSnapshot main = assertRegistered(connector, connector.getConnection());
		Object value;
		try (Statement st = connector.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			assertTrue(rs.next());
			value = rs.getObject(1);
		}
		Connection other = connector.openConnection();
		ConnectionSnapshot snapshot = assertRegistered(connector, other);
		connector.disconnect(other);
		assertTrue(other.isClosed());
		assertFalse(ConnectionManager.getRegistrations().contains(snapshot));

		ConnectionManager manager = connector.getConnectionManager();
		assertTrue(manager.isConnected(connector));
		assertTrue(manager.disconnect(connector));
		assertFalse(manager.isConnected(connector));
		assertFalse(ConnectionManager.getRegistrations().contains(main));
		assertFalse(main.isOpen());
		manager.closeConnector(connector);
		assertEquals(-1, manager.indexOfConnector(connector));
		return value;
	}

	/** Job 2: the open connection is registered with its description and masked URL. */
	private static ConnectionSnapshot assertRegistered(DatabaseConnector connector, Connection conn) {
		ConnectionSnapshot snapshot = ConnectionManager.findRegistration(connector, conn);
		assertNotNull(snapshot);
		assertTrue(ConnectionManager.getRegistrations().contains(snapshot));
		int index = connector.getConnectionManager().indexOfConnector(connector);
		assertTrue(index > 0);
		assertEquals("[C" + index + "] " + DbUtils.connectorOf(connector).getName() + " ["
			+ Integer.toHexString(conn.hashCode()) + "]", snapshot.getDescription());
		assertTrue(snapshot.isOpen());
		assertTrue(snapshot.getJdbcUrl().contains("***"), snapshot.getJdbcUrl());
		assertEquals(connector.buildUrl(), snapshot.getJdbcUrl().replace("***", connector.getPassword()));
		return snapshot;
	}

	/** Job 1: the connector connects with its password, then refuses a wrong one with 2. */
	public static void assertWrongPasswordGives2(DatabaseConnector connector) {
		assertEquals(0, connector.tryConnect());
		assertTrue(connector.disconnect());
		connector.getProperties().setProperty("PARAM_DB_USER_PWD", "wrong-password");
		assertEquals(2, connector.tryConnect());
		assertFalse(connector.isConnected());
	}

	/**
	 * Job 1 for a user whose name and password hold URL characters: the connector connects and shows the password
	 * masked; then the admin connector drops the user and disconnects.
	 */
	public static void assertConnectsThenDrop(DatabaseConnector connector, DatabaseConnector admin, String drop) {
		try {
			assertEquals(0, connector.tryConnect());
			assertTrue(connector.getDisplayUrl().endsWith("password=***"), connector.getDisplayUrl());
		} finally {
			connector.disconnect();
			TestDatabases.run(admin, drop);
			admin.disconnect();
		}
	}

	/**
	 * Job 3 on a connected connector: exists, create(5), current, next, repair(10), next, drop. The
	 * connections the sequence methods open are all released.
	 *
	 * @param values expected current value after create, next value after create, next value after
	 *            repair
	 */
	public static void assertSequences(DatabaseConnector connector, String schema, int... values) {
		assertEquals(0, connector.tryConnect());
		ConnectionSnapshot main = ConnectionManager.findRegistration(connector, connector.getConnection());
		try {
			connector.dropSequence(schema, "LFT1");
			assertFalse(connector.sequenceExists(schema, "LFT1"));
			assertTrue(connector.createSequence(schema, "LFT1", 5));
			assertTrue(connector.sequenceExists(schema, "LFT1"));
			assertEquals(values[0], connector.getCurrentValue(schema, "LFT1"));
			assertEquals(values[1], connector.nextSequenceValue(schema, "LFT1"));
			assertTrue(connector.repairSequence(schema, "LFT1", 10));
			assertEquals(values[2], connector.nextSequenceValue(schema, "LFT1"));
			assertTrue(connector.dropSequence(schema, "LFT1"));
			assertFalse(connector.sequenceExists(schema, "LFT1"));
			// none of the connections opened here but the main one is still registered (other threads' may be)
			for (Object o : ConnectionManager.getRegistrations().toArray()) {
				assertTrue(o == main || !String.join("\n", ((ConnectionSnapshot) o).getStackTrace2()).contains(".assertSequences("));
			}
		} finally {
			connector.disconnect();
			connector.getConnectionManager().closeConnector(connector);
		}
	}
}
