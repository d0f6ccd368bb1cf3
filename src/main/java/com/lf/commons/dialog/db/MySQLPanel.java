/*
 * Builds a MariaDB or MySQL connection form from the inherited add methods, with one field per
 * PARAM_DB_ key.
 */
package com.lf.commons.dialog.db;

import com.lf.commons.dialog.DatabaseConnectionPanel;

import javax.swing.JCheckBox;

/**
 * The settings of a MariaDB or MySQL server.
 */
public class MySQLPanel extends DatabaseConnectionPanel
{
	/**
	 * Creates the panel.
	 */
	public MySQLPanel()
	{
		this.addText("PARAM_DB_HOST", "HOST", "localhost");
		this.addText("PARAM_DB_PORT", "PORT", "3306");
		this.addText("PARAM_DB_NAME", "DATABASE", "");
		this.addLogin("");
		// SSL is a checkbox, and its value is passed as the string "false", not as a boolean.
		this.addField("PARAM_DB_USE_SSL", "USE_SSL", new JCheckBox(), "false");
		this.addText("PARAM_DB_ADDITIONAL_PARAMS", "ADDITIONAL_PARAMS", "");
	}
}
