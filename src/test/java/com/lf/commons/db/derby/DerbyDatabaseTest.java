/*
 * Runs the shared connector checks on embedded Derby. Before all tests the database is created
 * once with built-in authentication for user lftest. It is then shut down, so the connector boots
 * it again with those settings. Each test opens a connector with the folder path as its database
 * name.
 */
package com.lf.commons.db.derby;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DatabaseType;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Apache Derby embedded, on a new database with authentication in a temporary folder. */
class DerbyDatabaseTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void createDatabase() throws SQLException {
		String url = "jdbc:derby:" + dir.resolve("lfdb") + ";user=lftest;password=secret";
		// create=true makes the database on this first connect.
		try (Connection c = DriverManager.getConnection(url + ";create=true"); Statement st = c.createStatement()) {
			st.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.authentication.provider', 'BUILTIN')");
			st.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user.lftest', 'secret')");
			st.execute("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.connection.requireAuthentication', 'true')");
		}
		try {
			// Derby reports a clean shutdown of one database by throwing SQLException with state
			// 08006. The exception is the expected outcome, and any other state fails the setup.
			DriverManager.getConnection(url + ";shutdown=true");
		} catch (SQLException e) {
			assertEquals("08006", e.getSQLState());
		}
	}

	private static DatabaseConnector open() {
		return ConnectorJobs.open(DerbyDatabase.class, "PARAM_DB_NAME", dir.resolve("lfdb").toString(),
			"PARAM_DB_USER", "lftest", "PARAM_DB_USER_PWD", "secret");
	}

	@Test
	void connectsRunsSqlAndReleases() throws Exception {
		assertEquals(1, ConnectorJobs.connectAndQuery(open(), DatabaseType.APACHE_DERBY, "values 1"));
	}

	@Test
	void wrongPasswordGives2() {
		ConnectorJobs.assertWrongPasswordGives2(open());
	}

	@Test
	void sequences() {
		// Derby puts unqualified objects in the schema named after the user, here LFTEST.
		ConnectorJobs.assertSequences(open(), "LFTEST", 5, 6, 11);
	}
}
