package com.lf.commons.db.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.TestServers;
import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DatabaseType;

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
	void sequences() {
		ConnectorJobs.assertSequences(open(), TestServers.mariadb("db"), 5, 6, 11);
	}
}
