package com.lf.commons.dialog.db;

import com.lf.commons.config.Configuration;
import com.lf.commons.dialog.DatabaseConnectionPanel;

import javax.swing.JCheckBox;
import javax.swing.JPasswordField;

/**
 * The settings of an embedded Apache Derby database.
 */
public class JavaDBEmbeddedPanel extends DatabaseConnectionPanel
{
	/**
	 * Creates the panel.
	 */
	public JavaDBEmbeddedPanel()
	{
		this.addText("PARAM_DB_NAME", "DIRECTORY", "");
		this.addLogin("app");
		this.addField("PARAM_DB_ENCRYPTION", "ENCRYPTION", new JCheckBox(), "false");
		this.addText("PARAM_DB_ENCRYPTION_ALGO", "ENCRYPTION_ALGO", "AES/CBC/NoPadding");
		this.addField("PARAM_DB_ENCRYPTION_KEY", "ENCRYPTION_KEY", new JPasswordField(20), "");
	}

	/**
	 * Returns the values shown; the host of an embedded database is always "localhost".
	 *
	 * @return A new configuration with one entry per field and the host.
	 */
	@Override
	public Configuration getConfiguration()
	{
		Configuration config = super.getConfiguration();
		config.setObject("PARAM_DB_HOST", "localhost");
		return config;
	}
}
