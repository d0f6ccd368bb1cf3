package com.lf.commons.docking.tabbed;

/**
 * Gets informed about the events of a {@link TabbedWindowTab}.
 */
public interface TabListener
{
	/**
	 * @see TabbedWindowTab#tabAdded(TabbedWindow, String)
	 */
	void tabAdded(TabbedWindow window, String id, TabbedWindowTab tab);

	/**
	 * @see TabbedWindowTab#tabBecomesRemoved()
	 */
	void tabBecomesRemoved(TabbedWindowTab tab);

	/**
	 * @see TabbedWindowTab#tabRemoved(TabbedWindow, String)
	 */
	void tabRemoved(TabbedWindow window, String id, TabbedWindowTab tab);

	/**
	 * @see TabbedWindowTab#tabBecomesShown()
	 */
	void tabBecomesShown(TabbedWindowTab tab);

	/**
	 * @see TabbedWindowTab#tabBecomesHidden()
	 */
	void tabBecomesHidden(TabbedWindowTab tab);

	/**
	 * @see TabbedWindowTab#tabIsShowing()
	 */
	void tabIsShowing(TabbedWindowTab tab);

	/**
	 * @see TabbedWindowTab#tabIsHiding()
	 */
	void tabIsHiding(TabbedWindowTab tab);
}
