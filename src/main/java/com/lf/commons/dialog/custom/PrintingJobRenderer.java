/*
 * Draws each PrintingJob in a JList as one reused, centred label showing the job name under an
 * orientation icon. Colours follow the list's selection state, and the icon depends on the job's
 * page orientation.
 */
package com.lf.commons.dialog.custom;

import com.lf.commons.gui.IconLoader;
import com.lf.commons.printing.PrintingJob;
import com.lf.commons.printing.PrintingPage;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This is the renderer for customized printing jobs.
 */
public class PrintingJobRenderer extends JLabel implements ListCellRenderer {

	/** The portrait icon. */
	public static final URL ICON_PORTRAIT = PrintingPage.class
			.getResource("/com/lf/commons/resource/portrait_167.png");

	/** The landscape icon. */
	public static final URL ICON_LANDSCAPE = PrintingPage.class
			.getResource("/com/lf/commons/resource/landscape_167.png");

	/**
	 * This is the default constructor.
	 */
	public PrintingJobRenderer() {
		super();
		// JLabel is not opaque by default, so without this the selection background would not be
		// painted.
		super.setOpaque(true);
		super.setVerticalTextPosition(BOTTOM);
		super.setHorizontalTextPosition(CENTER);
		super.setHorizontalAlignment(CENTER);
		super.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * Return a component that has been configured to display the specified value.
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());

		}
		// Every list element must be a PrintingJob; a null element fails at getName.
		PrintingJob printingJob = (PrintingJob) value;
		setText(printingJob.getName() != null ? printingJob.getName() : "");
		setFont(list.getFont());
		// Any orientation other than PORTRAIT, REVERSE_LANDSCAPE included, gets the landscape
		// icon.
		if (printingJob.getOrientation() == PageFormat.PORTRAIT) {
			setIcon(IconLoader.loadIcon(ICON_PORTRAIT.toString()));
		} else {
			setIcon(IconLoader.loadIcon(ICON_LANDSCAPE.toString()));
		}
		// The same label serves every cell, so each call must set every property again, or the
		// previous cell's values would stay.
		return this;
	}

}
