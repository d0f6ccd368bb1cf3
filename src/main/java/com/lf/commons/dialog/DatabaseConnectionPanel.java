package com.lf.commons.dialog;

import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.gui.FocusRequester;
import com.lf.commons.gui.ImageUtils;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * The panel for the server settings of one kind of database: one field per
 * configuration key (<code>PARAM_DB_*</code>) that its connector reads. The
 * {@link DatabaseConnectionDialog} and the database wizard show it.
 */
public abstract class DatabaseConnectionPanel
{
	/** The panel holding the fields. */
	protected JPanel panelFields = new JPanel(new GridBagLayout());

	/** The component shown. */
	protected JPanel panel = new JPanel(new BorderLayout());

	/** The fields by their configuration keys, in the order shown. */
	protected LinkedHashMap<String, JComponent> fields = new LinkedHashMap<>();

	/** The values of empty configuration keys by their keys. */
	protected Hashtable<String, String> defaults = new Hashtable<>();

	/** The password field or null. */
	protected JPasswordField passwordField = null;

	/** The dialog showing the panel or null. */
	protected DatabaseConnectionDialog dialog = null;

	/**
	 * Creates an empty panel; subclasses add their fields.
	 */
	@LocalizedStrings(value = {@LocalizedString(key = "HOST", text = "Host:"),
		@LocalizedString(key = "PORT", text = "Port:"),
		@LocalizedString(key = "DATABASE", text = "Database:"),
		@LocalizedString(key = "DIRECTORY", text = "Database folder:"),
		@LocalizedString(key = "SID", text = "SID:"),
		@LocalizedString(key = "SERVICE", text = "Service name:"),
		@LocalizedString(key = "USER", text = "User:"),
		@LocalizedString(key = "PASSWORD", text = "Password:"),
		@LocalizedString(key = "SAVE_PASSWORD", text = "Save password"),
		@LocalizedString(key = "CONNECT_AS", text = "Connect as:"),
		@LocalizedString(key = "USE_SSL", text = "Use SSL"),
		@LocalizedString(key = "REMARKS", text = "Report remarks"),
		@LocalizedString(key = "ENCRYPTION", text = "Encrypt database"),
		@LocalizedString(key = "ENCRYPTION_ALGO", text = "Encryption algorithm:"),
		@LocalizedString(key = "ENCRYPTION_KEY", text = "Encryption key:"),
		@LocalizedString(key = "ADDITIONAL_PARAMS", text = "Additional parameters:")})
	protected DatabaseConnectionPanel()
	{
		this.panelFields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.panel.add(this.panelFields, BorderLayout.NORTH);
	}

	/**
	 * Adds a field for a configuration key.
	 *
	 * @param key The configuration key.
	 * @param label The text key of its label.
	 * @param field The field: a text field, password field or check box.
	 * @param dflt The value of an empty key.
	 */
	protected void addField(String key, String label, JComponent field, String dflt)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = this.fields.size();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(3, 3, 3, 3);
		String text = CommonsCore.getClassMessage(DatabaseConnectionPanel.class, label);
		if (field instanceof JCheckBox)
		{
			((JCheckBox) field).setText(text);
			((JCheckBox) field).addActionListener(ev -> this.changed());
		}
		else
		{
			this.panelFields.add(new JLabel(text), c);
			((JTextComponent) field).getDocument().addDocumentListener(new DocumentListener()
			{
				public void insertUpdate(DocumentEvent ev) { changed(); }
				public void removeUpdate(DocumentEvent ev) { changed(); }
				public void changedUpdate(DocumentEvent ev) { changed(); }
			});
		}
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		this.panelFields.add(field, c);
		this.fields.put(key, field);
		this.defaults.put(key, dflt);
		if (field instanceof JPasswordField) this.passwordField = (JPasswordField) field;
	}

	/**
	 * Adds a text field.
	 *
	 * @param key The configuration key.
	 * @param label The text key of its label.
	 * @param dflt The value of an empty key.
	 */
	protected void addText(String key, String label, String dflt)
	{
		this.addField(key, label, new JTextField(20), dflt);
	}

	/**
	 * Adds the user, password and "save password" fields.
	 *
	 * @param user The user of an empty key.
	 */
	protected void addLogin(String user)
	{
		this.addText("PARAM_DB_USER", "USER", user);
		this.addField("PARAM_DB_USER_PWD", "PASSWORD", new JPasswordField(20), "");
		this.addField("PARAM_DB_SAVE_USER_PWD", "SAVE_PASSWORD", new JCheckBox(), "false");
	}

	/**
	 * Tells the dialog, if any, that a value has changed.
	 */
	protected void changed()
	{
		if (this.dialog != null) this.dialog.checkForErrors();
	}

	/**
	 * Returns the component to show.
	 *
	 * @return The component.
	 */
	public Component getComponent()
	{
		return this.panel;
	}

	/**
	 * Shows the values of a connection's configuration; keys not set show their defaults.
	 *
	 * @param config The configuration.
	 */
	public void setConfiguration(Configuration config)
	{
		for (String key : this.fields.keySet())
		{
			String value = (String) config.getObject(key, String.class, this.defaults.get(key));
			JComponent field = this.fields.get(key);
			if (field instanceof JCheckBox) ((JCheckBox) field).setSelected(Boolean.parseBoolean(value));
			else ((JTextComponent) field).setText(value);
		}
	}

	/**
	 * Returns the values shown.
	 *
	 * @return A new configuration with one entry per field.
	 */
	public Configuration getConfiguration()
	{
		Configuration config = new Configuration();
		for (String key : this.fields.keySet())
		{
			JComponent field = this.fields.get(key);
			if (field instanceof JCheckBox) config.setBoolean(key, ((JCheckBox) field).isSelected());
			else if (field instanceof JPasswordField) config.setObject(key, new String(((JPasswordField) field).getPassword()));
			else config.setObject(key, ((JTextComponent) field).getText());
		}
		return config;
	}

	/**
	 * Enables or disables the editing.
	 *
	 * @param readOnly <code>true</code> to disable the fields.
	 */
	public void setReadOnly(boolean readOnly)
	{
		ImageUtils.setEnabledRecursively(this.panel, !readOnly);
	}

	/**
	 * Brings the fields into their final state after the values are shown.
	 */
	public void updateFinally()
	{
		this.changed();
	}

	/**
	 * Requests the focus for the password field.
	 *
	 * @return The pending request.
	 */
	public FocusRequester setPasswordFocus()
	{
		return new FocusRequester(this.passwordField);
	}

	/**
	 * Sets the dialog to tell of changed values.
	 *
	 * @param dialog The dialog or null.
	 */
	public void setDialog(DatabaseConnectionDialog dialog)
	{
		this.dialog = dialog;
	}
}
