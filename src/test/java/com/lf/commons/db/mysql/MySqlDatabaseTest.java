/*
 * Runs the shared connector checks with the MySQL connector against the MariaDB test server. One
 * test also shows that a user name and password containing URL-significant characters still
 * connect. The sequence test shows that lookups are bound to the named database.
 */
package com.lf.commons.db.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.TestServers;
import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DatabaseType;
import com.lf.commons.database.TestDatabases;

import org.junit.jupiter.api.Test;

/** MySQL: MySQL Connector/J against the MariaDB server of {@link TestServers}. */
class MySqlDatabaseTest {

	private static DatabaseConnector open() {
		return ConnectorJobs.open(MySqlDatabase.class, ConnectorJobs.server(TestServers::mariadb));
	}

	@Test
	void connectsRunsSqlAndReleases() throws Exception {
		assertEquals(TestServers.mariadb("db"), ConnectorJobs.connectAndQuery(open(), DatabaseType.MYSQL, "select database()"));
	}

	@Test
	void wrongPasswordGives2() {
		ConnectorJobs.assertWrongPasswordGives2(open());
	}

	@Test
	void userAndPasswordWithUrlCharacters() {
		DatabaseConnector admin = open();
		assertEquals(0, admin.tryConnect());
		// The user is created for both localhost and any host, so the login works whichever host
		// the server sees. Using "create or replace" lets a rerun succeed.
		TestDatabases.run(admin, "create or replace user 'lft&u'@'localhost' identified by 'p&w#1', 'lft&u'@'%' identified by 'p&w#1'");
		// the new user has no rights on the test database: it connects to information_schema
		DatabaseConnector connector = ConnectorJobs.open(MySqlDatabase.class, ConnectorJobs.server(k -> switch (k) {
			case "user" -> "lft&u";
			case "password" -> "p&w#1";
			case "db" -> "information_schema";
			default -> TestServers.mariadb(k);
		}));
		// The helper runs the drop on the admin connector after the connect check.
		ConnectorJobs.assertConnectsThenDrop(connector, admin, "drop user 'lft&u'@'localhost', 'lft&u'@'%'");
	}

	@Test
	void sequences() {
		ConnectorJobs.assertSequences(open(), TestServers.mariadb("db"), 5, 6, 11);
		// a sequence of the test database is not found in another database
		DatabaseConnector connector = open();
		// The create's result is not checked. The drop returning true confirms the sequence
		// existed.
		connector.createSequence(TestServers.mariadb("db"), "LFT2", 1);
		assertFalse(connector.sequenceExists("mysql", "LFT2"));
		assertTrue(connector.dropSequence(TestServers.mariadb("db"), "LFT2"));
	}
}
