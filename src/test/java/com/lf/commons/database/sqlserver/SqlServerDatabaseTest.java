/*
 * Runs the shared connector checks against the SQL Server connector: a query over a live
 * connection, the result code for a wrong password, and sequence handling in the dbo schema. Each
 * test opens a new connector from host, port, database, user and password parameters.
 */
package com.lf.commons.database.sqlserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DatabaseType;

import org.junit.jupiter.api.Test;

/** Microsoft SQL Server, on the stand-in driver of stubs/drivers (embedded H2 in MSSQLServer mode). */
class SqlServerDatabaseTest {

	private static DatabaseConnector open() {
		return ConnectorJobs.open(SqlServerDatabase.class, "PARAM_DB_HOST", "localhost", "PARAM_DB_PORT", "1433",
			"PARAM_DB_NAME", "lftest", "PARAM_DB_USER", "sa", "PARAM_DB_USER_PWD", "secret");
	}

	@Test
	void connectsRunsSqlAndReleases() throws Exception {
		assertEquals(2, ConnectorJobs.connectAndQuery(open(), DatabaseType.MS_SQL_SERVER, "select 1 + 1"));
	}

	@Test
	void wrongPasswordGives2() {
		ConnectorJobs.assertWrongPasswordGives2(open());
	}

	@Test
	void sequences() {
		ConnectorJobs.assertSequences(open(), "dbo", 5, 5, 11);
	}
}
