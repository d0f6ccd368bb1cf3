/*
 * Checks that JDBCConfigurationHandler stores a CompressedProperties data set in a Configuration
 * as text and rebuilds it. The rebuilt set must have the same connector object, table name, insert
 * SQL and values, and a filter of the same class. Wrong input to serialize or deserialize must
 * raise IllegalArgumentException.
 */
package com.lf.commons.config.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lf.commons.config.Configuration;
import com.lf.commons.database.CompressedProperties;
import com.lf.commons.database.ConnectorJobs;
import com.lf.commons.database.DataSetFilter;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.db.derby.DerbyDatabase;

import java.util.Map;

import org.junit.jupiter.api.Test;

class JDBCConfigurationHandlerTest {

	/** A filter the handler can make again from its class name. */
	public static class KeepAll implements DataSetFilter {
		@Override
		public boolean accept(CompressedProperties dataSet) {
			// Accepts every data set; the test only checks the class of the rebuilt filter, never
			// calls it.
			return true;
		}
	}

	@Test
	void turnsADataSetIntoTextAndBack() {
		// The Derby connector is opened from name and value pairs; its manager is handed to the
		// handler, and assertSame below requires the rebuilt set to point at this very object.
		DatabaseConnector c = ConnectorJobs.open(DerbyDatabase.class, "PARAM_DB_NAME", "unused", "PARAM_DB_USER", "app",
			"PARAM_DB_USER_PWD", "pw");
		CompressedProperties data = new CompressedProperties();
		data.setConnector(c);
		data.setTableName("EVENTS");
		data.setSqlInsert("select %table%.* from %table% where 1=0");
		data.setUpdater(new KeepAll());
		data.setObject("ID", "1");
		// The value holds a non-ASCII letter and a line break, so the text form must keep both.
		data.setObject("MSG", "h\u00e9llo\nworld");

		Configuration config = new Configuration();
		config.setHandler(new JDBCConfigurationHandler(c.getConnectionManager()));
		config.setObject("dataset", data);
		CompressedProperties back = (CompressedProperties) config.getObject("dataset", CompressedProperties.class, null);

		assertSame(c, back.getConnector());
		assertEquals("EVENTS", back.getTableName());
		assertEquals("select %table%.* from %table% where 1=0", back.getSqlInsert());
		assertInstanceOf(KeepAll.class, back.getUpdater());
		// The rebuilt cache must hold exactly these two entries, with nothing added.
		assertEquals(Map.of("ID", "1", "MSG", "h\u00e9llo\nworld"), back.getCache());
		// the data set keeps its own settings
		assertEquals(Configuration.UNCOMPRESSED, data.getCompression());

		// A second handler on the same manager; a String is not a data set, and the percent signs
		// are text it cannot parse.
		JDBCConfigurationHandler handler = new JDBCConfigurationHandler(c.getConnectionManager());
		assertThrows(IllegalArgumentException.class, () -> handler.serialize("no data set"));
		assertThrows(IllegalArgumentException.class, () -> handler.deserialize("%%"));
	}
}
