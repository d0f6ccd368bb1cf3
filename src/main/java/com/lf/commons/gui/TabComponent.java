package com.lf.commons.gui;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The header of a tab in a tabbed window: its icon and title.
 */
public class TabComponent extends JPanel
{
	/** The ID of the tab. */
	protected String tabID = null;

	/** The label showing icon and title. */
	protected JLabel label = new JLabel();

	/**
	 * Creates a new tab header.
	 *
	 * @param tabID The ID of the tab.
	 * @param title The title of the tab.
	 * @param icon The icon of the tab or null.
	 */
	public TabComponent(String tabID, String title, Icon icon)
	{
		super(new BorderLayout());
		this.tabID = tabID;
		this.setOpaque(false);
		this.setInheritsPopupMenu(true);
		this.label.setText(title);
		this.label.setIcon(icon);
		this.label.setInheritsPopupMenu(true);
		this.add(this.label, BorderLayout.CENTER);
	}

	/**
	 * Returns the ID of the tab.
	 *
	 * @return The ID.
	 */
	public String getTabID()
	{
		return this.tabID;
	}

	/**
	 * Sets the icon of the tab.
	 *
	 * @param icon The icon or null.
	 */
	public void setIcon(Icon icon)
	{
		this.label.setIcon(icon);
	}
}
