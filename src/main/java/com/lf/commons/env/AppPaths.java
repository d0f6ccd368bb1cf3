package com.lf.commons.env;

/**
 * The paths of the running application.
 */
public final class AppPaths {

	private AppPaths() {
	}

	/**
	 * Gets the data folder: the Derby system home if set, else the working
	 * directory.
	 * 
	 * @return the data path
	 */
	public static String getDataPath() {
		return System.getProperty("derby.system.home", System.getProperty("user.dir"));
	}
}
