package com.lf.commons.task;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.ConnectionProperties;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.util.ArrayUtils;

import java.awt.Component;

/**
 * Creates the tasks of the library's task dialogs.
 */
@LocalizedStrings(value = { @LocalizedString(key = "CHECK_TITLE", text = "Checking connection %name%"),
		@LocalizedString(key = "CHECK_OK", text = "Connected to %name%"),
		@LocalizedString(key = "CHECK_REFUSED", text = "User or password of %name% refused"),
		@LocalizedString(key = "CHECK_FAILED", text = "Could not connect to %name%"),
		@LocalizedString(key = "CHECK_TIMEOUT", text = "No connection to %name% within the time limit") })
public final class TaskDialogs {

	private TaskDialogs() {
	}

	/**
	 * Creates the task that checks a connection: running its runnable opens a connector for the
	 * connection through the connection's manager, connects it and closes it again. It ends with
	 * result code 2 on success or 5 on a failure, each with a message line.
	 * 
	 * @param owner
	 *            the component the task belongs to or null
	 * @param helpId
	 *            the help page of the task or null
	 * @param props
	 *            the connection, which need not be known to its manager
	 * @param seconds
	 *            the time limit of the connect
	 * @param debug
	 *            debug mode
	 * @param linesWrap
	 *            the line wrap or -1
	 * @param autoscroll
	 *            scrolls to new messages
	 * @return the task
	 */
	public static ImportTask createTask(Component owner, String helpId, ConnectionProperties props, int seconds,
			boolean debug, int linesWrap, boolean autoscroll) {
		String title = text("CHECK_TITLE", props).trim();
		ImportTask[] task = new ImportTask[1];
		task[0] = new ImportTask(() -> check(task[0], props, seconds), title, title, "[commons] Connection Check", 0,
				false, true, linesWrap, autoscroll, null, true, false, false, false, null, debug);
		return task[0];
	}

	private static void check(ImportTask task, ConnectionProperties props, int seconds) {
		ConnectionManager manager = props.getManager();
		int[] result = { 1 };
		Thread thread = new Thread(() -> {
			DatabaseConnector connector = null;
			try {
				connector = manager.openConnector(props, true);
				result[0] = connector.tryConnect();
			} catch (Exception e) {
				CommonsCore.logStackTrace(e);
			} finally {
				if (connector != null) {
					connector.disconnect();
					manager.closeConnector(connector);
				}
			}
		}, task.getTitle());
		thread.setDaemon(true);
		thread.start();
		try {
			thread.join(seconds * 1000L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (thread.isAlive()) {
			task.updateProgress(ImportTask.MODE_ERROR, text("CHECK_TIMEOUT", props));
		} else if (result[0] == 0) {
			task.updateProgress(2, text("CHECK_OK", props));
		} else {
			task.updateProgress(ImportTask.MODE_ERROR, text(result[0] == 2 ? "CHECK_REFUSED" : "CHECK_FAILED", props));
		}
	}

	private static String text(String key, ConnectionProperties props) {
		return CommonsCore.getClassMessage(TaskDialogs.class, key).replace("%name%", props.getConnectionName(""))
				+ ArrayUtils.LINE_SEPARATOR;
	}
}
