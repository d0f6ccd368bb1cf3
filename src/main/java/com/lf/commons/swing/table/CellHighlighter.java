package com.lf.commons.swing.table;

import java.awt.Component;

/**
 * Decides which table cells a {@link HighlightRenderer} highlights.
 */
@FunctionalInterface
public interface CellHighlighter {

	/**
	 * @param comp
	 *            the renderer component
	 * @param row
	 *            the row of the cell
	 * @param column
	 *            the column of the cell
	 * @return true, if the cell is highlighted
	 */
	boolean isHighlighted(Component comp, int row, int column);
}
