package com.lf.commons.db.mysql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.TestServers;
import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;

import org.junit.jupiter.api.Test;

/** MySQL: MySQL Connector/J against the MariaDB server of {@link TestServers}. */
class MySqlDatabaseTest {

	private static DatabaseConnector open() {
		return ConnectorJobs.open(MySqlDatabase.class, "PARAM_DB_HOST", TestServers.mariadb("host"),
			"PARAM_DB_PORT", TestServers.mariadb("port"), "PARAM_DB_NAME", TestServers.mariadb("db"),
			"PARAM_DB_USER", TestServers.mariadb("user"), "PARAM_DB_USER_PWD", TestServers.mariadb("password"));
	}

	@Test
	void connectsRunsSqlAndReleases() throws Exception {
		assertEquals(TestServers.mariadb("db"), ConnectorJobs.connectAndQuery(open(), "select database()"));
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
