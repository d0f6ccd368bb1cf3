/*
 * Runs the shared connector checks against the Oracle connector: a query over a live connection,
 * the result code for a wrong password, and sequences in the LFTEST schema. Each test opens a new
 * connector from host, port, name, SID, user and password parameters.
 */
package com.lf.commons.db.oracle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DatabaseType;

import org.junit.jupiter.api.Test;

/** Oracle, on the stand-in driver of stubs/drivers (embedded H2 in Oracle mode). */
class OracleDatabaseTest {

	private static DatabaseConnector open() {
		return ConnectorJobs.open(OracleDatabase.class, "PARAM_DB_HOST", "localhost", "PARAM_DB_PORT", "1521",
			"PARAM_DB_NAME", "XE", "PARAM_DB_SID", "XE", "PARAM_DB_USER", "LFTEST", "PARAM_DB_USER_PWD", "secret");
	}

	@Test
	void connectsRunsSqlAndReleases() throws Exception {
		// "select user from dual" returns the logged-in user, LFTEST.
		assertEquals("LFTEST", ConnectorJobs.connectAndQuery(open(), DatabaseType.ORACLE, "select user from dual"));
	}

	@Test
	void wrongPasswordGives2() {
		ConnectorJobs.assertWrongPasswordGives2(open());
	}

	@Test
	void sequences() {
		ConnectorJobs.assertSequences(open(), "LFTEST", 5, 5, 11);
	}
}
