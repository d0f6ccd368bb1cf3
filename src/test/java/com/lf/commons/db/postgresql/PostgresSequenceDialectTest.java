/*
 * Runs the shared connector checks against the PostgreSQL connector on the test server. It also
 * covers a role whose name and password contain URL-significant characters, a stream write whose
 * source fails partway, and sequences with and without an explicit schema.
 */
package com.lf.commons.db.postgresql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lf.commons.TestServers;
import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.DatabaseType;
import com.lf.commons.database.TestDatabases;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.SequenceInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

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
	void userAndPasswordWithUrlCharacters() {
		DatabaseConnector admin = TestDatabases.postgresql();
		// The quoted role name keeps "&" as part of the name. Dropping first lets a rerun start
		// clean.
		TestDatabases.run(admin, "drop role if exists \"lft&u\"", "create role \"lft&u\" login password 'p&w#1'");
		DatabaseConnector connector = ConnectorJobs.open(PostgresSequenceDialect.class, ConnectorJobs.server(
			k -> k.equals("user") ? "lft&u" : k.equals("password") ? "p&w#1" : TestServers.postgresql(k)));
		ConnectorJobs.assertConnectsThenDrop(connector, admin, "drop role \"lft&u\"");
	}

	@Test
	void failedStreamReadThrows() throws Exception {
		DatabaseConnector connector = TestDatabases.postgresql();
		// An updatable result set is required, because setStreamByName writes into the current
		// row's column.
		try (Statement st = connector.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE)) {
			// A temporary table vanishes with the session, so the disconnect in finally removes
			// it.
			st.execute("create temporary table lft_blob (id int primary key, data bytea)");
			st.execute("insert into lft_blob values (1, 'x')");
			ResultSet rs = st.executeQuery("select id, data from lft_blob");
			rs.next();
			// one byte, then the stream fails (a pipe with no writer)
			InputStream broken = new SequenceInputStream(new ByteArrayInputStream(new byte[1]), new PipedInputStream());
			// The SequenceInputStream delivers one byte and then fails on the unconnected pipe.
			// The connector surfaces that failure as SQLException.
			assertThrows(SQLException.class, () -> connector.setStreamByName(rs, "data", broken));
		} finally {
			connector.disconnect();
		}
	}

	@Test
	void sequences() {
		// public is PostgreSQL's default schema.
		ConnectorJobs.assertSequences(open(), "public", 4, 5, 11);
		// no schema: the one an unqualified name resolves to
		ConnectorJobs.assertSequences(open(), null, 4, 5, 11);
	}
}
