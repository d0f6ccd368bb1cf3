package com.lf.commons.util;

import com.lf.commons.core.CommonsCore;

/**
 * Class helpers.
 */
public final class ClassUtils {

	private ClassUtils() {
	}

	/**
	 * Creates an object of the named class.
	 * 
	 * @param logErrors
	 *            whether a failure is logged
	 * @param className
	 *            the class name
	 * @param parameterTypes
	 *            the constructor's parameter types, null for the types of the
	 *            arguments
	 * @param args
	 *            the constructor arguments
	 * @return the new object, or null on failure
	 */
	public static Object newInstance(boolean logErrors, String className,
			Class[] parameterTypes, Object[] args) {
		try {
			Class[] types = parameterTypes;
			if (types == null) {
				types = new Class[args.length];
				for (int i = 0; i < args.length; i++) {
					types[i] = args[i].getClass();
				}
			}
			return Class.forName(className).getConstructor(types).newInstance(args);
		} catch (Exception ex) {
			if (logErrors) {
				CommonsCore.logStackTrace(ex);
			}
			return null;
		}
	}
}
