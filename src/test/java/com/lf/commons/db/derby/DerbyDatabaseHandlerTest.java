/*
 * Tests the Derby handler's life cycle: create, configure authentication, shut down and restart,
 * checkpoint, freeze and unfreeze, and change a user's password, each checked by logging in
 * through separate connectors. Handlers use a shared dialect as their connection manager. Each
 * test uses its own database folder under a class-wide temporary directory. The other tests cover
 * an encrypted database and the shutdown of one that was never booted.
 */
package com.lf.commons.db.derby;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionTemplate;
import com.lf.commons.database.DefaultDialect;

class DerbyDatabaseHandlerTest {

	@TempDir
	static Path dir;

	/**
	 * Shared by all tests. The first test registers its handler here as a template and fetches it
	 * back by class name.
	 */
	private static final ConnectionManager manager = new DefaultDialect();

	private static DerbyDatabaseHandler handler(Properties props) {
		DerbyDatabaseHandler handler = new DerbyDatabaseHandler();
		handler.setDatabase(new DerbyDatabase(props, manager, "derby"));
		return handler;
	}

	private static Properties props(String name, String pwd, boolean encrypted) {
		// The algorithm and key are passed even when encrypted is false.
		return DerbyDatabase.createProperties(new File(dir.toFile(), name).getPath(), "app", pwd, encrypted,
				"AES/CBC/NoPadding", "00112233445566778899aabbccddeeff");
	}

	/** Result of connecting the connector to the database as "app" with this password. */
	private static int login(String name, String pwd) {
		DerbyDatabase db = new DerbyDatabase(props(name, pwd, false), manager, "login");
		// tryConnect returns a result code: 0 when the login works and 2 when the password is
		// refused, as the asserts below show.
		int result = db.tryConnect();
		db.disconnect();
		return result;
	}

	@Test
	void createsConfiguresAndMaintainsADatabase() {
		manager.addTemplate(handler(props("plain", "secret", false)));
		DerbyDatabaseHandler handler = (DerbyDatabaseHandler) manager.getTemplate(DerbyDatabase.class.getName());
		assertNotNull(handler);

		// Before createDatabase nothing exists in the folder, so the handler cannot connect.
		assertFalse(handler.canConnect());
		assertTrue(handler.createDatabase());
		// The user is set before configureDatabase, and the login checks after the restart depend
		// on that configuration.
		handler.setUser("app");
		assertTrue(handler.configureDatabase());
		assertTrue(handler.shutdownDatabase());
		// authentication is in force after the restart: the user's own password opens it, another does not
		assertTrue(handler.startDatabase());
		assertEquals(0, login("plain", "secret"));
		assertEquals(2, login("plain", "wrong"));

		assertTrue(handler.checkpointDatabase());
		assertTrue(handler.freezeDatabase());
		assertTrue(handler.unfreezeDatabase());

		assertTrue(handler.setUserPassword("app", "changed"));
		// After the change the old password gets 2 and the new one gets 0.
		assertEquals(2, login("plain", "secret"));
		assertEquals(0, login("plain", "changed"));
		// the handler's connection follows the new password
		assertTrue(handler.canConnect());
		assertTrue(handler.shutdownDatabase());
	}

	@Test
	void encryptedDatabaseBootsOnlyWithTheConnectionsKey() {
		ConnectionTemplate handler = handler(props("encrypted", "pw", true));
		assertTrue(handler.createDatabase());
		assertTrue(handler.shutdownDatabase());
		// not booted, an encrypted database does not open without its key
		assertFalse(handler.canConnect());
		assertTrue(handler.startDatabase());
		assertTrue(handler.shutdownDatabase());
	}

	@Test
	void shutdownOfADatabaseThatIsNotBootedFails() {
		assertFalse(handler(props("missing", "pw", false)).shutdownDatabase());
	}
}
