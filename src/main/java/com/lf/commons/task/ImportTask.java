package com.lf.commons.task;

import java.util.Vector;

import javax.swing.Icon;

/**
 * A background task: its runnable, titles and the progress it reports.
 */
public class ImportTask {

	/** Progress mode of an error. */
	public static final int MODE_ERROR = 5;

	protected final Runnable runnable;
	protected final String title;
	protected final String name;

	/** The last progress mode. */
	protected int resultCode = 0;

	/** The progress messages: {text, "err" or "info"}. */
	protected final Vector<String[]> results = new Vector<>();

	/**
	 * @param runnable the work
	 * @param title the title
	 * @param name the name
	 * @param owner the owner description
	 * @param progressMode the progress mode
	 * @param hasProgress shows a progress bar
	 * @param hasMessages shows messages
	 * @param linesWrap the line wrap or -1
	 * @param autoscroll scrolls to new messages
	 * @param icon the icon
	 * @param reportsErrors reports errors
	 * @param startsCancelled starts cancelled
	 * @param cancelImmediate cancels immediately
	 * @param allowQueue may be queued
	 * @param message the first message
	 * @param debug debug mode
	 */
	public ImportTask(Runnable runnable, String title, String name, String owner, int progressMode,
			boolean hasProgress, boolean hasMessages, int linesWrap, boolean autoscroll, Icon icon,
			boolean reportsErrors, boolean startsCancelled, boolean cancelImmediate, boolean allowQueue,
			String message, boolean debug) {
		this.runnable = runnable;
		this.title = title;
		this.name = name;
	}

	public Runnable getRunnable() {
		return runnable;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	/** @return the thread priority */
	public int getPriority() {
		return Thread.NORM_PRIORITY;
	}

	/**
	 * Records a progress mode and its message.
	 * 
	 * @param mode the progress mode, e.g. 2 success, 5 error, 6 cancelled
	 * @param text the message
	 */
	public synchronized void updateProgress(int mode, String text) {
		resultCode = mode;
		results.addElement(new String[] {text, mode == MODE_ERROR ? "err" : "info"});
	}

	/** @return the progress messages */
	public Vector<String[]> getResults() {
		return results;
	}

	/** @return the last progress mode */
	public int getResultCode() {
		return resultCode;
	}
}
