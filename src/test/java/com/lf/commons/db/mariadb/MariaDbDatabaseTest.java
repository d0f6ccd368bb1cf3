package com.lf.commons.db.mariadb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.TestServers;
import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;

import org.junit.jupiter.api.Test;

/** MariaDB, on the MariaDB server of {@link TestServers}. */
class MariaDbDatabaseTest {

	static DatabaseConnector open(Class<? extends DatabaseConnector> type) {
		return ConnectorJobs.open(type, "PARAM_DB_HOST", TestServers.mariadb("host"),
			"PARAM_DB_PORT", TestServers.mariadb("port"), "PARAM_DB_NAME", TestServers.mariadb("db"),
			"PARAM_DB_USER", TestServers.mariadb("user"), "PARAM_DB_USER_PWD", TestServers.mariadb("password"));
	}

	@Test
	void connectsRunsSqlAndReleases() throws Exception {
		assertEquals(TestServers.mariadb("db"), ConnectorJobs.connectAndQuery(open(MariaDbDatabase.class), "select database()"));
	}

	@Test
	void wrongPasswordGives2() {
		ConnectorJobs.assertWrongPasswordGives2(open(MariaDbDatabase.class));
	}

	@Test
	void sequences() {
		ConnectorJobs.assertSequences(open(MariaDbDatabase.class), TestServers.mariadb("db"), 5, 6, 11);
	}
}
