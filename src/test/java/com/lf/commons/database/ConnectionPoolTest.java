/*
 * Exercises the connection pool behind a connector: check-out, reuse, release, expiry by strategy,
 * forced release and disposal, and a connection that fails to open. The first test walks one pool
 * through these steps in order, so each assertion depends on which connections the previous step
 * left checked out, free or gone. The pool's cache entries are reached by reflection to backdate
 * their last access or swap their strategy.
 */
package com.lf.commons.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.db.derby.DerbyDatabase;
import com.lf.commons.util.CacheEntry;
import com.lf.commons.util.CachingFactory;
import com.lf.commons.util.strategy.PermanentStrategy;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionPoolTest {

	@TempDir
	Path dir;

	@SuppressWarnings("unchecked")
	private static CacheEntry entryOf(ConnectionPool pool, Connection conn) throws Exception {
		Field f = CachingFactory.class.getDeclaredField("cacheObjectByID");
		f.setAccessible(true);
		return ((Map<String, CacheEntry>) f.get(pool)).values().stream().filter(e -> e.object == conn).findFirst().orElse(null);
	}

	@Test
	void checksOutReusesAndReleasesTheConnectorsConnections() throws Exception {
		DatabaseConnector c = TestDatabases.derby(dir);
		ConnectionPool pool = c.getPoolStatus();
		Connection a = pool.getConnection();
		// request(null) checks out a second, distinct connection; with both out, the description
		// reports a pool of 2 with 0 free.
		Connection b = (Connection) pool.request(null);
		assertNotSame(a, b);
		assertTrue(pool.isCheckedOut(a) && pool.isCheckedOut(b));
		assertTrue(ConnectionManager.findRegistration(c, a).getPoolRegistered());
		assertTrue(DbUtils.describeConnection(c).endsWith("connection pool size is 2 with 0 free)"), DbUtils.describeConnection(c));

		assertTrue(pool.release(a));
		assertFalse(pool.isCheckedOut(a));
		assertFalse(ConnectionManager.findRegistration(c, a).getPoolRegistered());
		assertEquals(1, pool.getFree());
		// The released connection is handed out again instead of a new one.
		assertSame(a, pool.getConnection());
		assertTrue(pool.release(a));

		// the manager's metadata releases a connection idle for more than 2 minutes, never a checked-out one
		pool.releaseByStrategy();
		assertEquals(2, pool.getSize());
		// Backdating both entries by 180000 ms, three minutes, puts both past the idle limit; only
		// a, which is released, goes, while b is still checked out and stays, leaving size 1.
		entryOf(pool, a).lastAccess = new Date(System.currentTimeMillis() - 180000);
		entryOf(pool, b).lastAccess = new Date(System.currentTimeMillis() - 180000);
		pool.releaseByStrategy();
		assertEquals(1, pool.getSize());
		assertTrue(a.isClosed());
		assertNull(ConnectionManager.findRegistration(c, a));

		// forced: every free connection goes except permanent ones
		Connection d = pool.getConnection();
		entryOf(pool, d).strategy = new PermanentStrategy();
		Connection e = pool.getConnection();
		pool.release(b);
		pool.release(d);
		pool.release(e);
		pool.releaseForced();
		assertEquals(1, pool.getSize());
		assertTrue(b.isClosed() && e.isClosed());
		assertFalse(d.isClosed());
		// dispose closes even the permanent connection.
		pool.dispose();
		assertTrue(d.isClosed());
		c.disconnect();
	}

	@Test
	void aConnectionThatFailsToOpenLeavesNoEntry() {
		// This database name lacks the create=true that TestDatabases.derby appends, so the
		// database cannot be opened; getConnection then gives null and the pool keeps no entry.
		DatabaseConnector c = ConnectorJobs.open(DerbyDatabase.class, "PARAM_DB_NAME", dir.resolve("missing").toString(),
			"PARAM_DB_USER", "app", "PARAM_DB_USER_PWD", "pw");
		ConnectionPool pool = c.getPoolStatus();
		assertNull(pool.getConnection());
		assertEquals(0, pool.getSize());
	}
}
