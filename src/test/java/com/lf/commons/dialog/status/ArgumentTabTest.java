/*
 * Checks the arguments tab: shown usage text, arguments label and tooltip, and the "(none)" case
 * for empty or absent arguments. Its status round trip saves the content as a configuration-backed
 * data source, restores it into a fresh tab, and rejects a null or foreign data source.
 */
package com.lf.commons.dialog.status;

import static com.lf.commons.SwingTests.find;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import com.lf.commons.config.Configuration;
import com.lf.commons.io.DataSource;
import com.lf.commons.io.ds.ConfigurationDataSource;

class ArgumentTabTest {

	static final String USAGE = "usage: program [-loglevel LEVEL] FILE";

	@Test
	void showsUsageAndArguments() {
		ArgumentTab tab = new ArgumentTab();
		tab.setArguments(USAGE, new String[] { "-loglevel", "FINE", "a b.txt" });
		JTextArea usage = find(tab, JTextArea.class, "textArea");
		assertEquals(USAGE, usage.getText());
		// Each argument is prefixed with one blank and none is quoted, so "a b.txt" is not told
		// apart from two arguments.
		assertEquals(" -loglevel FINE a b.txt", tab.labelArgs.getText());
		assertEquals(tab.labelArgs.getText(), tab.labelArgs.getToolTipText());
		assertEquals("Arguments", tab.getTitle());

		tab.setArguments(USAGE, new String[0]);
		assertEquals("(none)", tab.labelArgs.getText());
	}

	@Test
	void savesItsContentAndShowsItAgain() {
		ArgumentTab tab = new ArgumentTab();
		tab.setArguments(USAGE, new String[] { "-x", "", "line\nbreak" });
		DataSource status = tab.getStatus();
		assertEquals("Arguments", status.getTitle());
		Configuration config = ((ConfigurationDataSource) status).getConfiguration();
		assertEquals(USAGE, config.getObject("usage", String.class));

		ArgumentTab shown = new ArgumentTab();
		shown.setStatus(status);
		assertEquals(USAGE, find(shown, JTextArea.class, "textArea").getText());
		// The empty argument gives two blanks in a row, and the line break survives saving.
		assertEquals(" -x  line\nbreak", shown.labelArgs.getText());

		// no arguments at all are saved as none and shown as none
		shown.setStatus(ArgumentTab.getStatusStatic(USAGE, null));
		assertEquals("(none)", shown.labelArgs.getText());

		// A null status throws NullPointerException; a data source of another kind throws
		// IllegalArgumentException.
		assertThrows(NullPointerException.class, () -> shown.setStatus(null));
		assertThrows(IllegalArgumentException.class, () -> shown.setStatus(new DataSource() {
			public String getTitle() {
				return "other";
			}

			public java.util.Date getDate() {
				return null;
			}
		}));
	}
}
