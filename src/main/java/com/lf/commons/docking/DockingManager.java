package com.lf.commons.docking;

import com.lf.commons.docking.tabbed.TabbedWindow;
import com.lf.commons.docking.tabbed.TabbedWindowTab;
import com.lf.commons.gui.ActionDelegate;
import com.lf.commons.gui.StatusBar;
import com.lf.commons.task.ImportTask;

import java.awt.Component;

/**
 * Manages the dockable windows of a host program: their status bar, the
 * active window and its action delegate, and background tasks.
 */
public class DockingManager
{
	/** The status bar of the windows. */
	protected StatusBar statusBar = null;

	/** The window whose action delegate is active or null. */
	protected TabbedWindow activeWindow = null;

	/** The active action delegate or null. */
	protected ActionDelegate actionDelegate = null;

	/**
	 * Creates a new manager.
	 *
	 * @param statusBar The status bar of the windows.
	 */
	public DockingManager(StatusBar statusBar)
	{
		this.statusBar = statusBar;
	}

	/**
	 * Returns the status bar of the windows.
	 *
	 * @return The status bar.
	 */
	public StatusBar getStatusBar()
	{
		return this.statusBar;
	}

	/**
	 * Returns the active window.
	 *
	 * @return The window or null.
	 */
	public TabbedWindow getActiveWindow()
	{
		return this.activeWindow;
	}

	/**
	 * Makes the given window the active one and its selected tab's action
	 * delegate the active delegate. A replaced delegate stops its control.
	 *
	 * @param window The window.
	 */
	public void updateActionDelegate(TabbedWindow window)
	{
		TabbedWindowTab tab = window.getSelectedTab();
		ActionDelegate delegate = (tab != null ? tab.getActionDelegate() : null);
		if (this.actionDelegate != null && this.actionDelegate != delegate) this.actionDelegate.stopControl();
		this.activeWindow = window;
		this.actionDelegate = delegate;
	}

	/**
	 * Runs the given task on a background thread.
	 *
	 * @param task The task.
	 * @param title The title of the task, used as the thread name.
	 * @param dialogID The ID of the task's dialog.
	 * @param owner The component the task belongs to or null.
	 */
	public void startBackgroundTask(ImportTask task, String title, String dialogID, Component owner)
	{
		Thread thread = new Thread(task.getRunnable(), title);
		thread.setPriority(task.getPriority());
		thread.start();
	}
}
