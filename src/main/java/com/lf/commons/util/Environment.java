package com.lf.commons.util;

/**
 * Facts about the environment the library runs in.
 */
public final class Environment {

	private Environment() {
	}

	/**
	 * @return the progress mode of background tasks: 0, the one the other task factories pass
	 */
	public static int getProgressMode() {
		return 0;
	}
}
