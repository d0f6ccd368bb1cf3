/*
 * Checks that a schema parser reports, for the tables of the schemas a Derby connection uses, each
 * table's row count and its largest primary-key value. The test creates three tables and a
 * sequence table, maps the application schema DATA to APP in the connection's configuration and
 * registers DATA with the connection manager. Only then does it build parsers and ask them for
 * counts and maxima.
 */
package com.lf.commons.database.schema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Configuration;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.TestDatabases;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseConfigParserTest {

	@TempDir
	Path dir;

	/**
	 * A new parser is built on each call from the manager's current aliases and names, so it sees
	 * any schema mapping set up before the call. The remaining arguments are fixed nulls and
	 * trues.
	 */
	static DatabaseConfigParser parser(DatabaseConnector c) {
		ConnectionManager cm = c.getConnectionManager();
		return new DatabaseConfigParser(c, cm.getAliases(), null, cm.getNames(), null, null, true, true, true, null);
	}

	@Test
	void givesRowCountsAndLargestKeysOfTheTablesInTheUsedSchemas() throws Exception {
		DatabaseConnector c = TestDatabases.derby(dir);
		TestDatabases.run(c, "create table CUSTOMER (ID int not null primary key, NAME varchar(20))",
			"insert into CUSTOMER values (1, 'a'), (7, 'b'), (3, 'c')", "create table EMPTIED (ID int not null primary key)",
			"create table NOKEY (A int, B int)", "insert into NOKEY values (1, 2)");
		// Creates the sequence table for CUSTOMER, starting at 9, in APP.
		assertTrue(c.createSequence("APP", "CUSTOMER", 9));
		// the application's schema DATA is APP on this connection
		Configuration schemas = new Configuration();
		schemas.setObject("DATA", "APP");
		// The mapping goes into the connection's own configuration and DATA is added to the
		// manager's names. Both must happen before parser(c) runs, because the parser reads them
		// when it is built.
		c.getConnectionManager().getConnectionOf(c).getConfig().setObject(ConnectionProperties.DB_SCHEMAS, schemas);
		c.getConnectionManager().addName("DATA");

		// A raw Vector that getRowCounts fills as an out parameter, with one TableInfo per counted
		// table.
		Vector tables = new Vector();
		// the sequence table SEQ_CUSTOMER is left out
		assertEquals(Map.of("APP.CUSTOMER", 3, "APP.EMPTIED", 0, "APP.NOKEY", 1), parser(c).getRowCounts(tables));
		assertEquals(3, tables.size());
		TableInfo customer = (TableInfo) tables.get(0);
		assertEquals(List.of("CUSTOMER", "DATA", "APP"),
			List.of(customer.getTableName(), customer.getDefaultSchema(), customer.getUsedSchema()));
		// CUSTOMER's largest key is 7, the largest of 1, 7 and 3. EMPTIED has no rows and NOKEY
		// has no primary key, and both report -1.
		assertEquals(Map.of("APP.CUSTOMER", 7, "APP.EMPTIED", -1, "APP.NOKEY", -1), parser(c).getMaxValues(null));
		c.disconnect();
	}
}
