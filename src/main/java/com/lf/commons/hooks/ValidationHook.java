package com.lf.commons.hooks;

/**
 * Decides whether an object, e.g. a connection, may be used.
 */
public interface ValidationHook {
	/**
	 * @param mode the check mode, -1 for the default check
	 * @param object the object to check
	 * @return true, if allowed
	 */
	boolean isAllowed(int mode, Object object);
}
