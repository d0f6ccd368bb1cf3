package com.lf.commons.swing.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A cell renderer painting the cells its {@link CellHighlighter} picks in the highlight colours.
 */
public class HighlightRenderer extends DefaultTableCellRenderer {

	protected final CellHighlighter highlighter;
	protected final Color highlightBackground;
	protected final Color highlightForeground;

	/**
	 * @param highlighter
	 *            picks the highlighted cells
	 * @param highlightBackground
	 *            the background of a highlighted cell
	 * @param highlightForeground
	 *            the foreground of a highlighted cell
	 */
	public HighlightRenderer(CellHighlighter highlighter, Color highlightBackground, Color highlightForeground) {
		this.highlighter = highlighter;
		this.highlightBackground = highlightBackground;
		this.highlightForeground = highlightForeground;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// DefaultTableCellRenderer keeps colours set through setBackground, so they are reset here.
		setBackground(null);
		setForeground(null);
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (highlighter.isHighlighted(this, row, column)) {
			setBackground(highlightBackground);
			setForeground(highlightForeground);
		}
		return this;
	}
}
