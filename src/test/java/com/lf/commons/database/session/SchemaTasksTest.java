/*
 * Runs the schema tasks a host invokes, with one shared script for Derby and PostgreSQL. The
 * script covers sequence table create and drop, an always-successful step, a CSV import with a
 * generated key in add and replace modes, and restoring backup data from plain XML and from a zip.
 * Each task receives the connector, its open connection and a Properties of parameters, and
 * reports success as a boolean. runTasks drops its tables before recreating them and again at the
 * end, so it can run again on a shared server.
 */
package com.lf.commons.database.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Configuration;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.TestDatabases;
import com.lf.commons.database.audit.DeleteAuditor;
import com.lf.commons.database.audit.InsertAuditor;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The schema tasks as a host runs them through SchemaTask.run, on Derby and on PostgreSQL. */
class SchemaTasksTest {

	/** The host's CSV importer, without auditing. */
	public static class ItemsImporter extends CsvImporter {
		/**
		 * Both auditor factories return null, so the import runs with no audit callbacks.
		 */
		@Override
		public DeleteAuditor createInsertListener(DatabaseConnector aLogger) {
			return null;
		}

		@Override
		public InsertAuditor createDeleteListener(DatabaseConnector aLogger) {
			return null;
		}
	}

	@TempDir
	Path dir;

	/**
	 * Reads the arguments two at a time as key then value. An odd count throws
	 * ArrayIndexOutOfBoundsException at the last key.
	 */
	static Properties params(String... pairs) {
		Properties p = new Properties();
		for (int i = 0; i < pairs.length; i += 2) p.setProperty(pairs[i], pairs[i + 1]);
		return p;
	}

	/** The rows as "ID|NAME|NOTE", ordered by NAME. */
	static List<String> rows(DatabaseConnector c, String table) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Statement st = c.getConnection().createStatement();
			ResultSet rs = st.executeQuery("select * from " + table + " order by NAME")) {
			while (rs.next()) rows.add(rs.getInt(1) + "|" + rs.getString(2) + (table.equals("H5ITEMS") ? "|" + rs.getString(3) : ""));
		}
		return rows;
	}

	static void runTasks(DatabaseConnector c, String schema) throws Exception {
		Connection con = c.getConnection();
		SchemaTask drop = new DropTableTask(), create = new CreateTableTask();
		// The result of the first drop is ignored, because the sequence may not exist yet.
		drop.run(c, con, params("SCHEMA", schema, "TABLE", "H5SEQ"));
		assertTrue(create.run(c, con, params("SCHEMA", schema, "TABLE", "H5SEQ", "INITVAL", "3")));
		assertTrue(c.sequenceExists(schema, "H5SEQ"));
		assertTrue(drop.run(c, con, params("SCHEMA", schema, "TABLE", "H5SEQ")));
		assertFalse(c.sequenceExists(schema, "H5SEQ"));
		// An initial value of 0 is refused with IllegalArgumentException, not with a false result.
		assertThrows(IllegalArgumentException.class,
			() -> create.run(c, con, params("SCHEMA", schema, "TABLE", "H5SEQ", "INITVAL", "0")));
		assertTrue(new AlwaysSuccessfulStep().run(c, con, new Properties()));

		// CSV: the key comes from the table's sequence, not from the file
		TestDatabases.run(c, "drop table H5ITEMS",
			"create table H5ITEMS (ID int not null primary key, NAME varchar(20), NOTE varchar(40))",
			"insert into H5ITEMS values (99, 'old', null)");
		// Dropped first so that a leftover sequence cannot make the create fail; the next keys
		// start at 10.
		c.dropSequence(schema, "H5ITEMS");
		assertTrue(c.createSequence(schema, "H5ITEMS", 10));
		// LOCATOR names the class whose resources hold items.csv, and GENERATED_KEY makes ID come
		// from the table's sequence.
		Properties csv = params(CsvImporter.LOCATOR, SchemaTasksTest.class.getName(), CsvImporter.RESOURCE, "items.csv",
			CsvImporter.ENCODING, "UTF-8", CsvImporter.SCHEMA, schema, CsvImporter.TABLE, "H5ITEMS",
			CsvImporter.GENERATED_KEY, "ID", CsvImporter.MODE, CsvImporter.ADD_ALL);
		assertTrue(new ItemsImporter().run(c, con, csv));
		List<String> added = rows(c, "H5ITEMS");
		assertEquals(3, added.size());
		// Ordered by NAME the rows are first, old, second. The quoted CSV field keeps its embedded
		// quotes in NOTE.
		assertTrue(added.get(0).endsWith("|first|say \"hi\""), added.toString());
		assertEquals("99|old|null", added.get(1));
		assertTrue(added.get(2).endsWith("|second|"), added.toString());
		// The two imported keys differ and the first is not 0, so they do not come from a default
		// in the file.
		assertNotEquals(added.get(0).split("\\|")[0], added.get(2).split("\\|")[0]);
		assertFalse(added.get(0).startsWith("0|"));
		// REPLACE empties the table before importing, so the old row with key 99 is gone
		// afterwards.
		csv.setProperty(CsvImporter.MODE, CsvImporter.REPLACE);
		assertTrue(new ItemsImporter().run(c, con, csv));
		assertEquals(List.of("first", "second"), rows(c, "H5ITEMS").stream().map(r -> r.split("\\|")[1]).toList());
		csv.setProperty(CsvImporter.TABLE, "H5MISSING");
		// A missing target table makes run return false instead of throwing.
		assertFalse(new ItemsImporter().run(c, con, csv));

		// backup data, plain and zipped, into the schema the connection uses for DATA
		Configuration schemas = new Configuration();
		schemas.setObject("DATA", schema);
		// The loader finds its target schema through the DATA mapping in the connection's
		// configuration, so the mapping must be set before it runs.
		c.getConnectionManager().getConnectionOf(c).getConfig().setObject(ConnectionProperties.DB_SCHEMAS, schemas);
		TestDatabases.run(c, "drop table BITEMS", "create table BITEMS (ID int not null primary key, NAME varchar(20))");
		Properties backup = params(ZipDataLoader.LOCATOR, SchemaTasksTest.class.getName(), ZipDataLoader.RESOURCE,
			"backup.xml");
		assertTrue(new ZipDataLoader().run(c, con, backup));
		assertEquals(List.of("1|Grüße", "2|null"), rows(c, "BITEMS"));
		// the rows exist now: the import fails on their keys
		assertFalse(new ZipDataLoader().run(c, con, backup));
		TestDatabases.run(c, "delete from BITEMS");
		backup.setProperty(ZipDataLoader.RESOURCE, "backup.zip");
		// The zip holds the same data, so the same two rows come back.
		assertTrue(new ZipDataLoader().run(c, con, backup));
		assertEquals(List.of("1|Grüße", "2|null"), rows(c, "BITEMS"));
		TestDatabases.run(c, "drop table BITEMS", "drop table H5ITEMS");
		c.dropSequence(schema, "H5ITEMS");
	}

	@Test
	void runOnDerby() throws Exception {
		DatabaseConnector c = TestDatabases.derby(dir);
		runTasks(c, "APP");
		c.disconnect();
	}

	@Test
	void runOnPostgresql() throws Exception {
		DatabaseConnector c = TestDatabases.postgresql();
		// PostgreSQL's default schema is public.
		runTasks(c, "public");
		c.disconnect();
	}
}
