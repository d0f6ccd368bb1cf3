package com.lf.commons.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A panel showing a table while it is loaded. The host fills the table's model;
 * the actions of the table's popup menu are offered for its selected rows.
 */
public class TablePanel extends JPanel
{
	/** The table. */
	protected JTable table = new JTable();

	/** The scroll pane showing the table while loaded. */
	protected JScrollPane scrollPane = new JScrollPane();

	/** Whether the table is loaded. */
	protected boolean loaded = false;

	/** The scroll position when the table was unloaded. */
	protected Point scrollPosition = new Point();

	/**
	 * Creates a new, unloaded panel.
	 */
	public TablePanel()
	{
		super(new BorderLayout());
		this.add(this.scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Returns whether the table is loaded.
	 *
	 * @return <code>true</code> if loaded.
	 */
	public boolean isLoaded()
	{
		return this.loaded;
	}

	/**
	 * Shows the table.
	 */
	public void load()
	{
		this.scrollPane.setViewportView(this.table);
		this.loaded = true;
	}

	/**
	 * Hides the table and keeps its scroll position.
	 */
	public void unload()
	{
		this.scrollPosition = this.scrollPane.getViewport().getViewPosition();
		this.table.clearSelection();
		this.scrollPane.setViewportView(null);
		this.loaded = false;
	}

	/**
	 * Lays out and repaints the panel.
	 */
	public void update()
	{
		this.revalidate();
		this.repaint();
	}

	/**
	 * Scrolls to the position kept on unloading or to the top.
	 *
	 * @param restore <code>true</code> to restore the kept position.
	 */
	public void restoreScroll(boolean restore)
	{
		this.scrollPane.getViewport().setViewPosition(restore ? this.scrollPosition : new Point());
	}

	/**
	 * Returns the selection: the table if rows of it are selected, with the
	 * actions of its popup menu.
	 *
	 * @return The selection.
	 */
	public ComponentSelection getComponentSelection()
	{
		if (!this.loaded || this.table.getSelectedRowCount() == 0) return new ComponentSelection(new Component[0], new Action[0]);

		Vector<Action> actions = new Vector<>();
		JPopupMenu popup = this.table.getComponentPopupMenu();
		if (popup != null)
		{
			for (Component item : popup.getComponents())
			{
				if (item instanceof JMenuItem && ((JMenuItem)item).getAction() != null) actions.add(((JMenuItem)item).getAction());
			}
		}
		return new ComponentSelection(new Component[] { this.table }, actions.toArray(new Action[0]));
	}
}
