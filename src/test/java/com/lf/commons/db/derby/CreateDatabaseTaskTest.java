/*
 * Tests the background task that creates an embedded Derby database through a handler. One run
 * creates the database, a second run on the same handler is refused, and a path under a regular
 * file makes creation fail. The task's runnable runs on a new thread, which is joined before the
 * result code and result lines are read.
 */
package com.lf.commons.db.derby;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lf.commons.database.DefaultDialect;
import com.lf.commons.task.ImportTask;
import com.lf.commons.util.ArrayUtils;

class CreateDatabaseTaskTest {

	@TempDir
	static Path dir;

	private static DerbyDatabaseHandler handler(String path) {
		DerbyDatabaseHandler handler = new DerbyDatabaseHandler();
		handler.setDatabase(new DerbyDatabase(DerbyDatabase.createProperties(path, "app", "pw", false, "", ""),
				new DefaultDialect(), "derby"));
		return handler;
	}

	private static ImportTask runInBackground(DerbyDatabaseHandler handler) throws InterruptedException {
		ImportTask task = CreateDatabaseTask.create(null, "Creating", handler, false);
		Thread thread = new Thread(task.getRunnable());
		thread.start();
		// The join waits at most 60 seconds. If the task is still running after that, the asserts
		// read its state while it works.
		thread.join(60000);
		return task;
	}

	@Test
	void createsTheDatabaseInTheBackgroundOnce() throws InterruptedException {
		DerbyDatabaseHandler handler = handler(new File(dir.toFile(), "db").getPath());
		ImportTask task = runInBackground(handler);
		assertEquals("Creating Embedded Database", task.getTitle());
		// Code 2 with two result lines marks success, and the second line holds the success
		// message.
		assertEquals(2, task.getResultCode());
		assertEquals(2, task.getResults().size());
		assertEquals("Database successfully created" + ArrayUtils.LINE_SEPARATOR, task.getResults().get(1)[0]);
		assertTrue(handler.canConnect());

		// an existing database is refused
		ImportTask again = runInBackground(handler);
		// The database now exists, so the task reports code 4 and its first line holds the
		// refusal.
		assertEquals(4, again.getResultCode());
		assertEquals("Handler is invalid" + ArrayUtils.LINE_SEPARATOR, again.getResults().get(0)[0]);
		assertTrue(handler.shutdownDatabase());
	}

	@Test
	void reportsAFailedCreation() throws Exception {
		File file = new File(dir.toFile(), "file");
		assertTrue(file.createNewFile());
		// The path lies under a regular file, so the database folder cannot be made and the task
		// ends with code 5.
		ImportTask task = runInBackground(handler(new File(file, "db").getPath()));
		assertEquals(5, task.getResultCode());
		assertEquals("err", task.getResults().lastElement()[1]);
	}
}
