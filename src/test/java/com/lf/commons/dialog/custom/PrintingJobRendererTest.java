/*
 * Renders a portrait and a landscape printing job in a list and checks that each label shows the
 * job's name and the icon matching its orientation. The icons are compared by their description
 * against the renderer's two constants.
 */
package com.lf.commons.dialog.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lf.commons.printing.PrintingJob;

import java.awt.print.PageFormat;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

/** Job 3: a printing job is shown by its name with the icon of its orientation. */
class PrintingJobRendererTest {

	@Test
	void showsNameAndOrientationIcon() {
		JList list = new JList();
		PrintingJobRenderer renderer = new PrintingJobRenderer();
		JLabel label = (JLabel) renderer.getListCellRendererComponent(list,
			new PrintingJob("Letter", PageFormat.PORTRAIT), 0, false, false);
		assertEquals("Letter", label.getText());
		// ImageIcon has no value equality, so its description is compared with the constant's
		// text.
		assertEquals(PrintingJobRenderer.ICON_PORTRAIT.toString(), ((ImageIcon) label.getIcon()).getDescription());
		label = (JLabel) renderer.getListCellRendererComponent(list, new PrintingJob("Wide", PageFormat.LANDSCAPE), 1,
			false, false);
		assertEquals("Wide", label.getText());
		assertEquals(PrintingJobRenderer.ICON_LANDSCAPE.toString(), ((ImageIcon) label.getIcon()).getDescription());
	}
}
