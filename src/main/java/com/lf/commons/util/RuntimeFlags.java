package com.lf.commons.util;

/**
 * Switches read from system properties.
 */
public final class RuntimeFlags {

	/** The system property that disables the sql.conf statements. */
	public static final String SQL_CUSTOMIZATION_DISABLED = "com.lf.commons.sql.customization.disabled";

	private RuntimeFlags() {
	}

	/**
	 * @return whether the statements of the SQL configuration files are
	 *         ignored in favour of the annotated ones (false by default)
	 */
	public static boolean isSqlCustomizationDisabled() {
		return Boolean.getBoolean(SQL_CUSTOMIZATION_DISABLED);
	}
}
