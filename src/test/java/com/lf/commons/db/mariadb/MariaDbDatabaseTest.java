/*
 * Runs the shared connector checks against the MariaDB connector, with connection parameters read
 * from the test server settings. The sequence test also shows that sequence lookups are bound to
 * the database they are given.
 */
package com.lf.commons.db.mariadb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.TestServers;
import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DatabaseType;

import org.junit.jupiter.api.Test;

/** MariaDB, on the MariaDB server of {@link TestServers}. */
class MariaDbDatabaseTest {

	private static DatabaseConnector open() {
		return ConnectorJobs.open(MariaDbDatabase.class, ConnectorJobs.server(TestServers::mariadb));
	}

	@Test
	void connectsRunsSqlAndReleases() throws Exception {
		assertEquals(TestServers.mariadb("db"), ConnectorJobs.connectAndQuery(open(), DatabaseType.MARIADB, "select database()"));
	}

	@Test
	void wrongPasswordGives2() {
		ConnectorJobs.assertWrongPasswordGives2(open());
	}

	@Test
	void sequences() {
		ConnectorJobs.assertSequences(open(), TestServers.mariadb("db"), 5, 6, 11);
		// a sequence of the test database is not found in another database
		DatabaseConnector connector = open();
		// The create's result is not checked. The drop returning true confirms the sequence
		// existed.
		connector.createSequence(TestServers.mariadb("db"), "LFT2", 1);
		// The same name in the server's mysql database is not found.
		assertFalse(connector.sequenceExists("mysql", "LFT2"));
		assertTrue(connector.dropSequence(TestServers.mariadb("db"), "LFT2"));
	}
}
