package com.lf.commons.db.derby;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.task.ImportTask;
import com.lf.commons.util.ArrayUtils;
import com.lf.commons.util.Environment;

import java.beans.Beans;
import java.net.URL;

import javax.swing.Icon;

/**
 * The class CreateDatabaseTask.
 * 
 */
public class CreateDatabaseTask implements Runnable {

	/** The icon url. */
	public static final URL iconUrl = CreateDatabaseTask.class.getResource("/com/lf/commons/resource/data_new_16.png");

	/** The task. */
	private ImportTask task = null;

	/** The handler. */
	private DerbyDatabaseHandler handler = null;

	/**
	 * Instantiates a new creates the database task.
	 */
	@LocalizedStrings({
		@LocalizedString(key = "CREATE_DATABASE", text = "Creating Embedded Database"),
		@LocalizedString(key = "CREATE_PLEASE_WAIT", text = "Please wait while the database is being created..."),
		@LocalizedString(key = "CREATE_SUCCESS", text = "Database successfully created"),
		@LocalizedString(key = "CREATE_FAILED", text = "Error: The database could not be created!"),
		@LocalizedString(key = "UNEXPECTED_ERROR", text = "Unexpected error, check log"),
		@LocalizedString(key = "CANCELLED", text = "Creation was cancelled"),
		@LocalizedString(key = "INVALID_HANDLER", text = "Handler is invalid")
	})
	public CreateDatabaseTask() {
        // Inside a GUI builder the instance is only a design-time bean, so it is not registered
        // with CommonsCore.
        if (Beans.isDesignTime()) {
            // Do nothing, we are inside a GUI editor
        } else {
        	CommonsCore.storeObject(this, CreateDatabaseTask.class);
        }
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {

		// Validate the handler
		if (!validateHandler()) {
			return;
		}

		try {
			// Modes passed to updateProgress in this class: 1 while working, 2 on success, 5 on
			// failure or unexpected error, 4 for an invalid handler, 6 on cancellation.
			reportProgress(1, CommonsCore.
					getClassMessage(CreateDatabaseTask.class, "CREATE_PLEASE_WAIT"));

			if (handler.createDatabase()) {
				reportProgress(2, CommonsCore.
					getClassMessage(CreateDatabaseTask.class, "CREATE_SUCCESS"));
			} else {
				reportProgress(5, CommonsCore.
					getClassMessage(CreateDatabaseTask.class, "CREATE_FAILED"));
			}

		} catch (Exception e) {
			// The class name is compared exactly, so a subclass of InterruptedException goes to
			// the unexpected-error branch and is logged.
			if (e.getClass().getName().equals("java.lang.InterruptedException")) {
				reportProgress(6, CommonsCore.
					getClassMessage(CreateDatabaseTask.class, "CANCELLED"));
			} else {
				reportProgress(5, CommonsCore.
					getClassMessage(CreateDatabaseTask.class, "UNEXPECTED_ERROR"));
				CommonsCore.logStackTrace(e);
			}
		}
	}

	/**
	 * Report progress.
	 * 
	 * @param mode
	 *            the mode
	 * @param message
	 *            the message
	 */
	private void reportProgress(final int mode, final String message) {
		// task stays null for instances built with the public constructor, so their progress is
		// silently dropped; only create() assigns it.
		if (task != null) {
			task.updateProgress(mode, message + ArrayUtils.LINE_SEPARATOR);
		}
	}

	/**
	 * Makes sure that the handler is usable and that its database
	 * cannot be opened yet.
	 * 
	 * @return true if the provided condition is met.
	 */
	private boolean validateHandler() {
		// Any exception from canConnect() ends here and is reported as INVALID_HANDLER. This
		// includes the NullPointerException raised when no handler was set.
		try {
			// an existing database must not be created again
			if (handler.canConnect()) {
				// An existing database goes through the same rejection path, so run() never calls
				// createDatabase() on a database that already opens.
				throw new IllegalArgumentException();
			}
			return true;
		} catch (Exception e) {
			reportProgress(4, CommonsCore.
				getClassMessage(CreateDatabaseTask.class, "INVALID_HANDLER"));
			return false;
		}
	}

	/**
	 * Creates the.
	 * 
	 * @param icon
	 *            the icon
	 * @param message
	 *            the message
	 * @param handler
	 *            the handler
	 * @param debug
	 *            the debug
	 * @return the import task
	 */
	public static ImportTask create(final Icon icon, final String message,
		final DerbyDatabaseHandler handler, final boolean debug) {

		final int progressMode = Environment.getProgressMode();
		final String TASK_TITLE = CommonsCore.getClassMessage(CreateDatabaseTask.class, 
			"CREATE_DATABASE");
		final String TASK_OWNER = "[commons] Apache Derby Creator";
		final boolean TASK_HAS_PROGRESS = false;
		final boolean TASK_HAS_MESSAGES = true;
		final int TASK_LINES_WRAP = -1;
		final boolean TASK_AUTOSCROLL = true;
		final boolean TASK_REPORTS_ERRORS = true;
		final boolean STARTS_CANCELLED = false;
		final boolean CANCEL_IMMEDIATE = false;
		final boolean ALLOW_QUEUE = false;

		// A null icon falls back to the bundled default resource.
		final Icon taskIcon = (icon == null)? IconLoader.loadIcon(iconUrl.toString()) : icon;

		// The constructor registers the new instance with CommonsCore outside design time.
		final CreateDatabaseTask creator = new CreateDatabaseTask();
		creator.task = new ImportTask(creator, TASK_TITLE, TASK_TITLE, TASK_OWNER, progressMode, 
			TASK_HAS_PROGRESS, TASK_HAS_MESSAGES, TASK_LINES_WRAP, TASK_AUTOSCROLL, taskIcon, 
			TASK_REPORTS_ERRORS, STARTS_CANCELLED, CANCEL_IMMEDIATE, ALLOW_QUEUE, message, debug);
		// run() reads handler, so it must be assigned before the task executes.
		creator.handler = handler;

		CommonsCore.getPropertyOrDefault("Commons_CreateJavaDBTask", 
			creator.task);

		return creator.task;
	}

}
