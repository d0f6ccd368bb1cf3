/*
 * Round-trips schema properties through a key/value table. syncProperties writes a Properties set
 * into SYSPROPERTIES through the given select and calls the delete and insert callbacks.
 * loadProperties reads the table back into a fresh SchemaInfo, whose typed getters parse the
 * values. A select on a missing table makes loadProperties return false and leaves the properties
 * empty.
 */
package com.lf.commons.database.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.database.TestDatabases;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SchemaInfoTest {

	static final String SELECT = "select SYSPROPERTIES.* from SYSPROPERTIES";

	@TempDir
	Path dir;

	@Test
	void syncWritesThePropertiesAndLoadReadsThemBack() throws Exception {
		DatabaseConnector c = TestDatabases.derby(dir);
		// The seed holds the schema version key with an old value, a key absent from the new set
		// and the app build key with a null value.
		TestDatabases.run(c, "create table SYSPROPERTIES (SPKEY varchar(64) not null primary key, SPVALUE varchar(255))",
			"insert into SYSPROPERTIES values ('db.lf.schema.version', '1.0'), ('stale', 'x'), ('db.lf.app.build', null)");
		Properties p = new Properties();
		p.setProperty(SchemaInfo.KEY_SCHEMA_VERSION, "1.2");
		p.setProperty(SchemaInfo.KEY_SCHEMA_UPDATED, "2024-05-06 07:08:09");
		p.setProperty(SchemaInfo.KEY_SCHEMA_USER, "admin");
		p.setProperty(SchemaInfo.KEY_APP_NAME, "App");
		p.setProperty(SchemaInfo.KEY_APP_VERSION, "2.0");
		// An empty value is kept: after the reload getAppBuild returns "", not null.
		p.setProperty(SchemaInfo.KEY_APP_BUILD, "");
		List<String> audits = new ArrayList<>();
		new SchemaInfo(p).syncProperties(c, c.getConnection(), SELECT, (k, t, r, id) -> audits.add("delete"),
			"SYSPROPERTIES", (k, t, r, id) -> audits.add("insert"), null);
		// There is one delete, for the stale row, and four inserts. Of the six new keys two
		// already exist and are updated without any callback, so 6 - 2 = 4.
		assertEquals(List.of("delete", "insert", "insert", "insert", "insert"), audits);

		SchemaInfo read = new SchemaInfo();
		assertTrue(read.loadProperties(c.getConnection(), SELECT));
		// the stale row is gone, the two old keys are updated, the others inserted
		assertEquals(p, read.getProperties());
		assertEquals("1.2", read.getSchemaVersion());
		// The updated date is read back through DATE_FORMAT, so the stored text must follow its
		// pattern.
		assertEquals(SchemaInfo.DATE_FORMAT.parse("2024-05-06 07:08:09"), read.getSchemaUpdated());
		assertEquals("admin", read.getSchemaUser());
		assertEquals("App", read.getAppName());
		assertEquals("2.0", read.getAppVersion());
		assertEquals("", read.getAppBuild());

		// The failed load also clears the properties read by the earlier successful load.
		assertFalse(read.loadProperties(c.getConnection(), "select * from MISSING"));
		assertTrue(read.getProperties().isEmpty());
		c.disconnect();
	}
}
