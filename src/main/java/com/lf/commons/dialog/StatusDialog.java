package com.lf.commons.dialog;

import com.lf.commons.gui.StatusBar;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * A dialog showing {@link StatusTab}s above a status bar the tabs write to.
 */
public class StatusDialog extends JDialog
{
	/** The tabs in the order they were added. */
	protected Vector<StatusTab> tabs = new Vector<>(0);

	/** The pane holding the tabs. */
	protected JTabbedPane tabbedPane = new JTabbedPane();

	/** The status bar the tabs write to. */
	protected StatusBar statusBar = new StatusBar();

	/**
	 * Creates a new dialog; its tabs are updated each time it opens.
	 *
	 * @param owner The owner window or null.
	 * @param title The title.
	 */
	public StatusDialog(Window owner, String title)
	{
		super(owner, title);
		this.getContentPane().add(this.tabbedPane, BorderLayout.CENTER);
		this.getContentPane().add(this.statusBar, BorderLayout.SOUTH);
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowOpened(WindowEvent e)
			{
				updateTabs();
			}
		});
	}

	/**
	 * Adds a live tab: hands it this dialog and shows it.
	 *
	 * @param tab The tab.
	 */
	public void addTab(StatusTab tab)
	{
		this.tabs.addElement(tab);
		tab.setDialog(this);
		this.tabbedPane.addTab(tab.getTitle(), tab.getComponent());
	}

	/**
	 * Updates the updatable tabs on the event dispatch thread.
	 */
	public void updateTabs()
	{
		SwingUtilities.invokeLater(() ->
		{
			for (StatusTab tab : this.tabs)
			{
				if (tab.isUpdatable()) tab.update();
			}
		});
	}

	/**
	 * @return The status bar the tabs write to.
	 */
	public StatusBar getStatusBar()
	{
		return this.statusBar;
	}
}
