package com.lf.commons.dialog;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A modal login prompt: a message, an optional user chooser, a password
 * field and an optional "do not ask again" flag.
 */
public class LoginDialog extends JDialog
{
	/** The message. */
	protected JLabel labelMessage = new JLabel();

	/** The panel with the user chooser. */
	protected JPanel panelUser = new JPanel(new BorderLayout(5, 0));

	/** The user chooser. */
	protected JComboBox<String> comboBoxUser = new JComboBox<>();

	/** The password field. */
	protected JPasswordField passwordField = new JPasswordField();

	/** The "do not ask again" flag. */
	protected JCheckBox checkBoxFlag = new JCheckBox();

	/** The OK button. */
	protected JButton buttonOK = new JButton();

	/** Whether an empty password may be confirmed. */
	protected boolean emptyAllowed = false;

	/** The ID of the associated help page. */
	protected String helpID = null;

	/** Whether the dialog was closed with OK. */
	protected boolean confirmed = false;

	/**
	 * Creates a new dialog.
	 *
	 * @param owner The owner window or null.
	 */
	@LocalizedStrings
	(
		{
			@LocalizedString(key = "USER", text = "User:"),
			@LocalizedString(key = "PASSWORD", text = "Password:"),
			@LocalizedString(key = "FLAG", text = "Do not ask again"),
			@LocalizedString(key = "BUTTON_OK", text = "OK"),
			@LocalizedString(key = "BUTTON_CANCEL", text = "Cancel")
		}
	)
	public LoginDialog(Window owner)
	{
		super(owner, ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.comboBoxUser.setEditable(true);
		this.panelUser.add(new JLabel(CommonsCore.getClassMessage(LoginDialog.class, "USER")), BorderLayout.WEST);
		this.panelUser.add(this.comboBoxUser, BorderLayout.CENTER);
		JPanel panelPassword = new JPanel(new BorderLayout(5, 0));
		panelPassword.add(new JLabel(CommonsCore.getClassMessage(LoginDialog.class, "PASSWORD")), BorderLayout.WEST);
		panelPassword.add(this.passwordField, BorderLayout.CENTER);
		this.checkBoxFlag.setText(CommonsCore.getClassMessage(LoginDialog.class, "FLAG"));

		JPanel panelFields = new JPanel(new GridLayout(0, 1, 0, 5));
		panelFields.add(this.labelMessage);
		panelFields.add(this.panelUser);
		panelFields.add(panelPassword);
		panelFields.add(this.checkBoxFlag);

		this.buttonOK.setText(CommonsCore.getClassMessage(LoginDialog.class, "BUTTON_OK"));
		this.buttonOK.addActionListener(ev ->
		{
			this.confirmed = true;
			this.dispose();
		});
		JButton buttonCancel = new JButton(CommonsCore.getClassMessage(LoginDialog.class, "BUTTON_CANCEL"));
		buttonCancel.addActionListener(ev -> this.dispose());
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.add(this.buttonOK);
		panelButtons.add(buttonCancel);
		this.getRootPane().setDefaultButton(this.buttonOK);

		JPanel panelMain = new JPanel(new BorderLayout());
		panelMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panelMain.add(panelFields, BorderLayout.CENTER);
		panelMain.add(panelButtons, BorderLayout.SOUTH);
		this.setContentPane(panelMain);

		this.passwordField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent ev) { updateButtons(); }
			public void removeUpdate(DocumentEvent ev) { updateButtons(); }
			public void changedUpdate(DocumentEvent ev) { updateButtons(); }
		});
		this.updateButtons();
	}

	/**
	 * Creates a login dialog.
	 *
	 * @param owner The component to show the dialog for or null.
	 * @param title The title of the dialog.
	 * @param message The message shown above the fields.
	 * @return The dialog, not yet shown.
	 */
	public static LoginDialog createDefaultDialog(Component owner, String title, String message)
	{
		LoginDialog dialog = new LoginDialog(DialogUtils.getWindowParent(owner));
		dialog.setTitle(title);
		dialog.labelMessage.setText(message);
		return dialog;
	}

	/**
	 * Enables OK unless the password is empty and that is not allowed.
	 */
	protected void updateButtons()
	{
		this.buttonOK.setEnabled(this.emptyAllowed || this.passwordField.getDocument().getLength() > 0);
	}

	/**
	 * Sets the help page.
	 *
	 * @param helpID The ID of the help page or null.
	 */
	public void setHelpID(String helpID)
	{
		this.helpID = helpID;
	}

	/**
	 * Sets whether an empty password may be confirmed.
	 *
	 * @param emptyAllowed <code>true</code> to allow empty input.
	 */
	public void setEmptyAllowed(boolean emptyAllowed)
	{
		this.emptyAllowed = emptyAllowed;
		this.updateButtons();
	}

	/**
	 * Hides the user chooser.
	 */
	public void hideUser()
	{
		this.panelUser.setVisible(false);
	}

	/**
	 * Hides the "do not ask again" flag.
	 */
	public void hideFlag()
	{
		this.checkBoxFlag.setVisible(false);
	}

	/**
	 * Selects or clears the "do not ask again" flag.
	 *
	 * @param selected <code>true</code> to select it.
	 */
	public void setFlagSelected(boolean selected)
	{
		this.checkBoxFlag.setSelected(selected);
	}

	/**
	 * Lets the given key close the dialog like Cancel.
	 *
	 * @param code The key code (see <code>java.awt.event.KeyEvent</code>).
	 */
	public void allowEscapeOnKeyStroke(int code)
	{
		this.getRootPane().registerKeyboardAction(ev -> this.dispose(), KeyStroke.getKeyStroke(code, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * @return <code>true</code> if the dialog was closed with OK.
	 */
	public boolean isConfirmed()
	{
		return this.confirmed;
	}

	/**
	 * @return The user typed or chosen, or null.
	 */
	public String getUser()
	{
		Object user = this.comboBoxUser.getEditor().getItem();
		return (user != null ? user.toString() : null);
	}

	/**
	 * @return The password typed.
	 */
	public String getPassword()
	{
		return new String(this.passwordField.getPassword());
	}

	/**
	 * @return <code>true</code> if "do not ask again" is selected.
	 */
	public boolean isFlagSelected()
	{
		return this.checkBoxFlag.isSelected();
	}
}
