package com.lf.commons.db.postgresql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.TestServers;
import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DatabaseType;

import org.junit.jupiter.api.Test;

/** PostgreSQL, on the PostgreSQL server of {@link TestServers}. */
class PostgresSequenceDialectTest {

	private static DatabaseConnector open() {
		return ConnectorJobs.open(PostgresSequenceDialect.class, ConnectorJobs.server(TestServers::postgresql));
	}

	@Test
	void connectsRunsSqlAndReleases() throws Exception {
		assertEquals(TestServers.postgresql("db"), ConnectorJobs.connectAndQuery(open(), DatabaseType.POSTGRESQL, "select current_database()"));
	}

	@Test
	void wrongPasswordGives2() {
		ConnectorJobs.assertWrongPasswordGives2(open());
	}

	@Test
	void sequences() {
		ConnectorJobs.assertSequences(open(), "public", 4, 5, 11);
	}
}
