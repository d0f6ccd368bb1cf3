package com.lf.commons.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Configuration;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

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

	/**
	 * Jobs 1 and 2: connects (0), checks that the main connection is registered with its
	 * description and masked URL, runs the query on it, disconnects (registration gone) and closes
	 * the connector.
	 *
	 * @return the first column of the query's first row
	 */
	public static Object connectAndQuery(DatabaseConnector connector, String sql) throws Exception {
		assertEquals(0, connector.tryConnect());
		Connection conn = connector.getConnection();
		ConnectionSnapshot snapshot = ConnectionManager.findRegistration(connector, conn);
		assertNotNull(snapshot);
		int index = connector.getConnectionManager().indexOfConnector(connector);
		assertTrue(index > 0);
		assertEquals("[C" + index + "] " + DbUtils.connectorOf(connector).getName() + " ["
			+ Integer.toHexString(conn.hashCode()) + "]", snapshot.getDescription());
		assertTrue(ConnectionManager.getRegistrations().contains(snapshot));
		assertTrue(snapshot.getJdbcUrl().contains("***"), snapshot.getJdbcUrl());
		assertEquals(connector.buildUrl(), snapshot.getJdbcUrl().replace("***", connector.getPassword()));

		Object value;
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			assertTrue(rs.next());
			value = rs.getObject(1);
		}
		assertTrue(connector.disconnect());
		assertFalse(ConnectionManager.getRegistrations().contains(snapshot));
		assertFalse(snapshot.isOpen());
		connector.getConnectionManager().closeConnector(connector);
		assertEquals(-1, connector.getConnectionManager().indexOfConnector(connector));
		return value;
	}

	/** Job 1: the connector refuses a wrong password with 2. */
	public static void assertWrongPasswordGives2(DatabaseConnector connector) {
		connector.getProperties().setProperty("PARAM_DB_USER_PWD", "wrong-password");
		assertEquals(2, connector.tryConnect());
		assertFalse(connector.isConnected());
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
		int registered = ConnectionManager.getRegistrations().size();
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
			assertEquals(registered, ConnectionManager.getRegistrations().size());
		} finally {
			connector.disconnect();
			connector.getConnectionManager().closeConnector(connector);
		}
	}
}
