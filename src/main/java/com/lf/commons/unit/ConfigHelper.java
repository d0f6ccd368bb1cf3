package com.lf.commons.unit;

import com.lf.commons.config.Configuration;

import javax.swing.JTabbedPane;

/**
 * Stores and restores the state of Swing components in a configuration.
 */
public class ConfigHelper
{
	/**
	 * Restores the selected tab of a tabbed pane.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 * @param tabbedPane The tabbed pane.
	 * @param name The name of the pane in the configuration.
	 */
	public static void restore(String prefix, Configuration cfg, JTabbedPane tabbedPane, String name)
	{
		int index = cfg.getInt(prefix + ":" + name + ".selectedIndex", -1);
		if (index >= 0 && index < tabbedPane.getTabCount()) tabbedPane.setSelectedIndex(index);
	}

	/**
	 * Stores the selected tab of a tabbed pane.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 * @param tabbedPane The tabbed pane.
	 * @param name The name of the pane in the configuration.
	 */
	public static void store(String prefix, Configuration cfg, JTabbedPane tabbedPane, String name)
	{
		cfg.setInt(prefix + ":" + name + ".selectedIndex", tabbedPane.getSelectedIndex());
	}
}
