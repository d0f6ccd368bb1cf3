package com.lf.commons.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.TestServers;
import com.lf.commons.db.derby.DerbyDatabase;
import com.lf.commons.db.postgresql.PostgresSequenceDialect;

import java.nio.file.Path;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Connected connectors for the DbUtils, audit, pool and logger tests, opened the way a host opens
 * them (see {@link ConnectorJobs#open}).
 */
public final class TestDatabases {

	private TestDatabases() {
	}

	/** A connected Derby connector on a new database in the folder. */
	public static DatabaseConnector derby(Path dir) {
		return connect(ConnectorJobs.open(DerbyDatabase.class, "PARAM_DB_NAME", dir.resolve("db") + ";create=true",
			"PARAM_DB_USER", "app", "PARAM_DB_USER_PWD", "pw"));
	}

	/** A connected PostgreSQL connector on the test server. */
	public static DatabaseConnector postgresql() {
		return connect(ConnectorJobs.open(PostgresSequenceDialect.class, ConnectorJobs.server(TestServers::postgresql)));
	}

	private static DatabaseConnector connect(DatabaseConnector connector) {
		assertEquals(0, connector.tryConnect());
		return connector;
	}

	/** Runs statements on the main connection; a failing one (a drop of a missing table) is skipped. */
	public static void run(DatabaseConnector connector, String... sql) {
		for (String s : sql) {
			try (Statement st = connector.getConnection().createStatement()) {
				st.execute(s);
			} catch (SQLException e) {
				// next
			}
		}
	}
}
