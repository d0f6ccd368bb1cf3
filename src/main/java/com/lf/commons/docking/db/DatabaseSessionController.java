package com.lf.commons.docking.db;

/**
 * The controller in the popup menu of a {@link DatabaseSessionWindow} to act
 * on the selected connections.
 */
public class DatabaseSessionController
{
	/** The window this controller acts for. */
	protected DatabaseSessionWindow window = null;

	/**
	 * Creates a new controller.
	 *
	 * @param window The window this controller acts for.
	 */
	public DatabaseSessionController(DatabaseSessionWindow window)
	{
		this.window = window;
	}
}
