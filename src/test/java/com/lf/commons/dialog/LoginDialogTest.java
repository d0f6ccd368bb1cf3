/*
 * Drives the login dialog from DbUtils.showLoginDialog as a person would, on a pool thread since
 * the call blocks until the dialog closes. Each run waits for the dialog window, types into it on
 * the event dispatch thread, and closes it with OK or the Escape binding; the future then gives
 * the dialog back, holding the person's answers.
 */
package com.lf.commons.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.SwingTests;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.DbUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.KeyStroke;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** DbUtils.showLoginDialog, driven by code as a person would (needs a display, e.g. Xvfb). */
class LoginDialogTest {

	static CompletableFuture<LoginDialog> show() {
		CommonsCore.getInstance();
		return CompletableFuture.supplyAsync(() -> DbUtils.showLoginDialog(null, "Login", false, true, true,
			"Password for the database", false, null));
	}

	@Test
	void givesBackWhatThePersonTyped() throws Exception {
		CompletableFuture<LoginDialog> shown = show();
		LoginDialog d = SwingTests.waitFor(LoginDialog.class);
		DatabaseConnectionDialogTest.edt(() -> {
			// OK stays disabled until a user name is entered.
			assertFalse(d.buttonOK.isEnabled());
			((JTextField) d.comboBoxUser.getEditor().getEditorComponent()).setText("lftest");
			d.passwordField.setText("secret");
			d.checkBoxFlag.doClick();
			d.buttonOK.doClick();
		});
		// showLoginDialog returns the very dialog that was shown.
		assertSame(d, shown.get(10, TimeUnit.SECONDS));
		assertTrue(d.isConfirmed());
		assertEquals("lftest", d.getUser());
		assertEquals("secret", d.getPassword());
		assertTrue(d.isFlagSelected());

		// Esc closes it as Cancel
		shown = show();
		LoginDialog cancelled = SwingTests.waitFor(LoginDialog.class);
		DatabaseConnectionDialogTest.edt(() -> {
			cancelled.passwordField.setText("secret");
			// Invokes the action the root pane binds to Escape directly, as a key press would.
			cancelled.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
				.actionPerformed(new ActionEvent(cancelled, ActionEvent.ACTION_PERFORMED, null));
		});
		assertFalse(shown.get(10, TimeUnit.SECONDS).isConfirmed());
	}
}
