package com.lf.commons.unit;

import com.lf.commons.config.Configuration;

import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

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

	/**
	 * Restores the divider location of a split pane.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 * @param splitPane The split pane.
	 * @param name The name of the pane in the configuration.
	 */
	public static void loadComponent(String prefix, Configuration cfg, JSplitPane splitPane, String name)
	{
		int location = cfg.getInt(prefix + ":" + name + ".dividerLocation", -1);
		if (location >= 0) splitPane.setDividerLocation(location);
	}

	/**
	 * Stores the divider location of a split pane.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 * @param splitPane The split pane.
	 * @param name The name of the pane in the configuration.
	 */
	public static void storeComponent(String prefix, Configuration cfg, JSplitPane splitPane, String name)
	{
		cfg.setInt(prefix + ":" + name + ".dividerLocation", splitPane.getDividerLocation());
	}

	/**
	 * Restores the column widths of a table.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 * @param table The table.
	 * @param name The name of the table in the configuration.
	 */
	public static void loadComponent(String prefix, Configuration cfg, JTable table, String name)
	{
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
		{
			int width = cfg.getInt(prefix + ":" + name + ".column" + i + ".width", -1);
			if (width > 0) table.getColumnModel().getColumn(i).setPreferredWidth(width);
		}
	}

	/**
	 * Stores the column widths of a table.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 * @param table The table.
	 * @param name The name of the table in the configuration.
	 */
	public static void storeComponent(String prefix, Configuration cfg, JTable table, String name)
	{
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++)
		{
			cfg.setInt(prefix + ":" + name + ".column" + i + ".width", table.getColumnModel().getColumn(i).getWidth());
		}
	}

	/**
	 * Restores the selected entry of a combo box.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 * @param comboBox The combo box.
	 * @param name The name of the combo box in the configuration.
	 */
	public static void loadComboBoxSelection(String prefix, Configuration cfg, JComboBox comboBox, String name)
	{
		int index = cfg.getInt(prefix + ":" + name + ".selectedIndex", -1);
		if (index >= 0 && index < comboBox.getItemCount()) comboBox.setSelectedIndex(index);
	}

	/**
	 * Stores the selected entry of a combo box.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 * @param comboBox The combo box.
	 * @param name The name of the combo box in the configuration.
	 */
	public static void storeComboBoxSelection(String prefix, Configuration cfg, JComboBox comboBox, String name)
	{
		cfg.setInt(prefix + ":" + name + ".selectedIndex", comboBox.getSelectedIndex());
	}

	/**
	 * Restores a component: the bounds of a window, the divider of a split pane or the
	 * selection of a button.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 * @param c The component.
	 * @param name The name of the component in the configuration.
	 */
	public static void configure(String prefix, Configuration cfg, Component c, String name)
	{
		String key = prefix + ":" + name;
		if (c instanceof Window && cfg.contains(key + ".width"))
		{
			c.setBounds(cfg.getInt(key + ".x", 0), cfg.getInt(key + ".y", 0), cfg.getInt(key + ".width", 0), cfg.getInt(key + ".height", 0));
		}
		else if (c instanceof JSplitPane) loadComponent(prefix, cfg, (JSplitPane) c, name);
		else if (c instanceof AbstractButton) ((AbstractButton) c).setSelected(cfg.getBoolean(key + ".selected", ((AbstractButton) c).isSelected()));
	}

	/**
	 * Stores a component as read by {@link #configure(String, Configuration, Component, String)}.
	 *
	 * @param prefix The prefix for all config values.
	 * @param cfg The configuration.
	 * @param c The component.
	 * @param name The name of the component in the configuration.
	 */
	public static void store(String prefix, Configuration cfg, Component c, String name)
	{
		String key = prefix + ":" + name;
		if (c instanceof Window)
		{
			cfg.setInt(key + ".x", c.getX());
			cfg.setInt(key + ".y", c.getY());
			cfg.setInt(key + ".width", c.getWidth());
			cfg.setInt(key + ".height", c.getHeight());
		}
		else if (c instanceof JSplitPane) storeComponent(prefix, cfg, (JSplitPane) c, name);
		else if (c instanceof AbstractButton) cfg.setBoolean(key + ".selected", ((AbstractButton) c).isSelected());
	}
}
