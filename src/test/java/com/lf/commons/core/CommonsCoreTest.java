/*
 * Tests the CommonsCore singleton: its start with the bundled resources, where class texts come
 * from, and how SQL statements are found for a connector. The core logs its resource checks, reads
 * build properties and release notes, and survives a class path without the master sql.conf. Texts
 * and statements may also come from annotations on a class, which Annotated supplies for keys
 * found nowhere else.
 */
package com.lf.commons.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.lf.commons.database.SqlStatement;
import com.lf.commons.database.SqlStatements;
import com.lf.commons.db.mysql.MySqlDatabase;
import com.lf.commons.i18n.LocaleSpec;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.unit.ConfigUnit;

class CommonsCoreTest {

	/** A class whose texts and statements exist only in its annotations. */
	@SqlStatements({ @SqlStatement(name = "ONLY_HERE", sql = "select 1 from only_here") })
	static class Annotated {
		// The text sits on the constructor, not the class, yet getClassMessage still finds it
		// below.
		@LocalizedStrings({ @LocalizedString(key = "NOT_IN_TEXTS", text = "Annotation default") })
		Annotated() {
		}
	}

	@Test
	void startsWithItsResources() throws Exception {
		CommonsCore core = CommonsCore.getInstance();
		// Without texts.conf setLocale fails and the locale stays null (warning 0001)
		assertEquals(new LocaleSpec("eng", "US"), core.getLocale());
		List<LogRecord> records = new ArrayList<>();
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		// Level.ALL is needed because the records are at CONFIG, below the INFO level a logger
		// inherits by default; no parent handlers keeps them off the console.
		logger.setLevel(Level.ALL);
		logger.addHandler(new Handler() {
			public void publish(LogRecord r) {
				records.add(r);
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Logger old = core.getLogger();
		core.setLogger(logger);
		try {
			core.checkResources();
		} finally {
			// The singleton is shared by every test, so its logger is put back even if
			// checkResources throws.
			core.setLogger(old);
		}
		// the new logger's own line, then the i18n path, message codes and build properties
		assertEquals(4, records.size());
		assertTrue(records.stream().allMatch(r -> r.getLevel() == Level.CONFIG));
		assertEquals("lf-commons", core.getBuildProperties().getProperties().getProperty("name"));
		assertEquals("releasenotes", core.getReleaseNotes().getDocument().getRootElement().getName());

		// without the master sql.conf the start only warns (COMMONS-0023)
		URL[] path = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator)).map(f -> {
			// Each class path entry becomes a URL; the checked exception is rethrown unchecked
			// because the stream lambda cannot throw it.
			try {
				return new File(f).toURI().toURL();
			} catch (MalformedURLException ex) {
				throw new IllegalStateException(ex);
			}
		}).toArray(URL[]::new);
		// With a null parent the loader does not defer to the application class loader, so
		// CommonsCore is loaded and started afresh here instead of reusing the existing singleton.
		try (URLClassLoader noMaster = new URLClassLoader(path, null) {
			@Override
			public URL findResource(String name) {
				return name.endsWith("resource/sql.conf") ? null : super.findResource(name);
			}
		}) {
			// Reflection is needed because the class from this loader is a different type from the
			// imported CommonsCore.
			assertDoesNotThrow(() -> noMaster.loadClass(CommonsCore.class.getName()).getMethod("getInstance").invoke(null));
		}
	}

	@Test
	void textsComeFromTextsConfOrTheAnnotation() {
		assertEquals("Configuration file", CommonsCore.getClassMessage(ConfigUnit.class, "CONFIG_COMMENT"));
		assertEquals("Annotation default", CommonsCore.getClassMessage(Annotated.class, "NOT_IN_TEXTS"));
		assertEquals("Message codes are available", CommonsCore.getMessage("0000"));
		CommonsCore core = CommonsCore.getInstance();
		// The failed switch must leave the texts as they were, which the next line checks.
		assertThrows(IllegalArgumentException.class, () -> core.setLocale(new LocaleSpec("deu", "DE")));
		assertEquals("Configuration file", CommonsCore.getClassMessage(ConfigUnit.class, "CONFIG_COMMENT"));
	}

	@Test
	void statementsComeFromTheDatabaseFileTheMasterOrTheAnnotation() {
		// The five connection parameters are empty strings; the test only looks up statements and
		// never connects.
		Properties props = new Properties();
		for (String key : new String[] { "HOST", "PORT", "NAME", "USER", "USER_PWD" }) {
			props.setProperty("PARAM_DB_" + key, "");
		}
		MySqlDatabase mysql = new MySqlDatabase(props, null, "mysql");
		MySqlDatabase connector = new MySqlDatabase(props, null, "test") {
			@Override
			public String getDatabaseName() {
				// The expected drop statement contains lf_test_, which matches this name
				// lowercased with an underscore for the space.
				return "Lf Test";
			}
		};
		assertEquals("drop table if exists lf_test_%sequence%",
				CommonsCore.getSqlClassMessage(MySqlDatabase.class, "SEQUENCE_DROP", connector));
		String master = CommonsCore.getSqlClassMessage(MySqlDatabase.class, "SEQUENCE_CREATE", mysql);
		// The connector named "test" gets the same create statement as the one named "mysql".
		assertEquals(master, CommonsCore.getSqlClassMessage(MySqlDatabase.class, "SEQUENCE_CREATE", connector));
		assertTrue(master.toLowerCase().startsWith("create table"), master);
		// This statement exists only in the @SqlStatements annotation on Annotated.
		assertEquals("select 1 from only_here",
				CommonsCore.getSqlClassMessage(Annotated.class, "ONLY_HERE", connector));
	}
}
