package com.lf.commons.gui;

import javax.swing.SwingUtilities;

/**
 * Work done on a background thread: {@link #construct()} runs there, then
 * {@link #finished()} runs on the event dispatch thread.
 */
public abstract class BackgroundTask
{
	/** The priority of the thread. */
	protected final int threadPriority;

	/**
	 * Creates a task.
	 *
	 * @param threadPriority The priority of its thread, e.g. 1 = {@link Thread#MIN_PRIORITY}.
	 */
	public BackgroundTask(int threadPriority)
	{
		this.threadPriority = threadPriority;
	}

	/**
	 * Does the work; called on the background thread.
	 *
	 * @return The result or null.
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread after construct(), even if it failed.
	 */
	public void finished()
	{
	}

	/**
	 * Creates a task that runs a runnable on the background thread.
	 *
	 * @param threadPriority The priority of its thread.
	 * @param name Not used (callers pass null).
	 * @param runnable The work.
	 * @param done Run on the event dispatch thread afterwards, or null.
	 * @return The task, not yet started.
	 */
	public static BackgroundTask createWorker(int threadPriority, String name, Runnable runnable, Runnable done)
	{
		return new BackgroundTask(threadPriority)
		{
			public Object construct()
			{
				runnable.run();
				return null;
			}

			public void finished()
			{
				if (done != null) done.run();
			}
		};
	}

	/**
	 * Starts the background thread.
	 */
	public void start()
	{
		Thread thread = new Thread(() ->
		{
			try
			{
				this.construct();
			}
			finally
			{
				SwingUtilities.invokeLater(this::finished);
			}
		}, this.getClass().getName());
		thread.setPriority(this.threadPriority);
		thread.setDaemon(true);
		thread.start();
	}
}
