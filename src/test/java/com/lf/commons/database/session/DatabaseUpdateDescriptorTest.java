/*
 * Loads a database-update XML document into a descriptor and checks what it exposes: the final
 * version, the versioned actions with their SQL and task groups, and the pre and post actions. One
 * helper feeds a UTF-8 string to load and another maps update keys to their names. The first test
 * walks one full document through the descriptor's accessors. The second shows that a document
 * refused by validation leaves the descriptor unarmed with empty accessors.
 */
package com.lf.commons.database.session;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class DatabaseUpdateDescriptorTest {

	/**
	 * The DOCTYPE names the DTD the document is checked against. Removing this header is one of
	 * the refused cases below.
	 */
	static final String HEAD = "<?xml version=\"1.0\"?>\n"
		+ "<!DOCTYPE database_update SYSTEM \"database_update_1_1.dtd\">\n";

	/** Two versions after 1.0; the groups leave out the attributes the DTD gives defaults for. */
	static final String UPDATE = HEAD + "<database_update><final><versionid>1.2</versionid></final>"
		+ "<pre_action desc=\"before\"><sqlgroup><sql>values 1</sql></sqlgroup></pre_action>"
		+ "<action versionid=\"1.0\" date=\"2020-01-01\"/>"
		+ "<action versionid=\"1.1\" date=\"2020-02-01\" desc=\"tables\">"
		+ "<sqlgroup desc=\"ddl\" required=\"yes\" conditionclasses=\"a.B,c.D\">"
		+ "<sql multiple=\"yes\">create table T1 (\n  A int   not null)\n\ncreate table T2 (B int)</sql>"
		+ "<sql failonerror=\"no\">drop table T3</sql></sqlgroup>"
		+ "<taskgroup desc=\"seq\"><task class=\"com.lf.commons.database.session.CreateTableTask\" dbname=\"Apache Derby\">"
		+ "<param name=\"TABLE\">T1</param><param name=\"INITVAL\">5</param></task></taskgroup></action>"
		+ "<action versionid=\"1.2\" date=\"2020-03-01\"/>"
		+ "<post_action desc=\"after\"/></database_update>";

	/**
	 * load takes a stream and returns nothing, so the helper returns the descriptor for use in the
	 * asserts.
	 */
	static DatabaseUpdateDescriptor load(String xml) {
		DatabaseUpdateDescriptor d = new DatabaseUpdateDescriptor();
		d.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return d;
	}

	static String[] names(UpdateKey[] keys) {
		return Arrays.stream(keys).map(UpdateKey::getName).toArray(String[]::new);
	}

	@Test
	void readsFinalVersionActionsBetweenVersionsAndPrePostActions() {
		DatabaseUpdateDescriptor d = load(UPDATE);
		assertTrue(d.isArmed());
		assertEquals("1.2", d.getFinalVersion());
		// The range excludes the lower version and includes the upper one: from 1.0 to 1.2 gives
		// 1.1 and 1.2. A null lower bound starts at the first action.
		assertArrayEquals(new String[] {"1.1", "1.2"}, names(d.getUpdateActionsBetween("1.0", "1.2")));
		assertArrayEquals(new String[] {"1.0", "1.1", "1.2"}, names(d.getUpdateActionsBetween(null, "1.2")));
		// An upper version that no action declares is refused with an exception, not answered with
		// an empty array.
		assertThrows(IllegalArgumentException.class, () -> d.getUpdateActionsBetween("1.0", "9.9"));

		// Actions keep document order, 1.0, 1.1, 1.2, so index 1 is the 1.1 action.
		UpdateKey v11 = d.getUpdateActions()[1];
		assertEquals("tables", v11.getSuffix());
		assertEquals(2, v11.getArgs().length);
		// The sqlgroup is read as an IndexDef: desc becomes its name, required="yes" its unique
		// flag and the comma-separated conditionclasses its parameters.
		IndexDef sql = (IndexDef) v11.getArgs()[0];
		assertEquals("ddl", sql.getName());
		assertTrue(sql.isUnique());
		assertArrayEquals(new String[] {"a.B", "c.D"}, sql.getParameters());
		// With multiple="yes" the body is split at the blank line, and runs of whitespace,
		// newlines included, become one space: "(\n  A int   not null)" turns into "( A int not
		// null)".
		assertArrayEquals(new String[] {"create table T1 ( A int not null)", "create table T2 (B int)"},
			sql.getColumns()[0].getStatements());
		// The first sql sets no failonerror and reads as true; the second sets "no".
		assertTrue(sql.getColumns()[0].isFailOnError());
		assertFalse(sql.getColumns()[1].isFailOnError());

		// The taskgroup is read as a DatabaseSpecList. This group sets only desc, and isEnabled is
		// false for it.
		DatabaseSpecList tasks = (DatabaseSpecList) v11.getArgs()[1];
		assertFalse(tasks.isEnabled());
		DatabaseSpec task = tasks.getSpecs()[0];
		// The task's class attribute becomes the app name, dbname becomes the schema and each
		// param becomes a property.
		assertEquals(CreateTableTask.class.getName(), task.getAppName());
		assertEquals("Apache Derby", task.getSchema());
		Properties params = new Properties();
		params.setProperty("TABLE", "T1");
		params.setProperty("INITVAL", "5");
		assertEquals(params, task.getProperties());

		assertEquals("before", d.getPreActions()[0].getDescription());
		assertEquals("values 1", ((IndexDef) d.getPreActions()[0].getSteps()[0]).getColumns()[0].getStatements()[0]);
		assertEquals("after", d.getPostActions()[0].getDescription());
	}

	@Test
	void aDocumentTheDtdRefusesLeavesItUnarmed() {
		// an action without its date, and a document naming no DTD
		for (String xml : new String[] {UPDATE.replace(" date=\"2020-03-01\"", ""), UPDATE.replace(HEAD, "")}) {
			DatabaseUpdateDescriptor d = load(xml);
			// A refused document sets nothing at all. The final version, the actions and the pre
			// actions all stay null rather than being partly filled.
			assertFalse(d.isArmed());
			assertNull(d.getFinalVersion());
			assertNull(d.getUpdateActions());
			assertNull(d.getPreActions());
		}
	}
}
