package com.lf.commons.installer;

/**
 * Installer settings.
 */
public final class Installer {

	/** The system property that is true while an installer runs. */
	public static final String INSTALLER_MODE = "com.lf.commons.installer";

	private Installer() {
	}

	/**
	 * @return whether the component runs within an installer
	 */
	public static boolean isInstallerMode() {
		return Boolean.getBoolean(INSTALLER_MODE);
	}
}
