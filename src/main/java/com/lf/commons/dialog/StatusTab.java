package com.lf.commons.dialog;

import com.lf.commons.io.DataSource;

import java.awt.Component;

/**
 * A tab shown in a {@link StatusDialog}. A live tab is handed its dialog with
 * {@link #setDialog(StatusDialog)}; a tab showing a saved status gets it with
 * {@link #setStatus(DataSource)} and no dialog.
 */
public interface StatusTab
{
	/**
	 * @return The title of the tab.
	 */
	String getTitle();

	/**
	 * @return The component shown in the tab.
	 */
	Component getComponent();

	/**
	 * @return Whether the dialog may call {@link #update()} at any time.
	 */
	boolean isUpdatable();

	/**
	 * @param updatable Whether the dialog may call {@link #update()} at any time.
	 */
	void setUpdatable(boolean updatable);

	/**
	 * Updates the content of the tab. Called on the event dispatch thread.
	 */
	void update();

	/**
	 * Resets the state of the tab.
	 */
	void reset();

	/**
	 * @return The content of the tab as a data source, or null if it cannot be made.
	 */
	DataSource getStatus();

	/**
	 * Shows a content saved by {@link #getStatus()}.
	 *
	 * @param status The saved content.
	 */
	void setStatus(DataSource status);

	/**
	 * Hands the tab the dialog it is registered with.
	 *
	 * @param dialog The dialog.
	 */
	void setDialog(StatusDialog dialog);
}
