package com.lf.commons.util;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Objects;

/**
 * Array and small value helpers.
 */
public final class ArrayUtils {

	/** The platform line separator. */
	public static final String LINE_SEPARATOR = System.lineSeparator();

	private ArrayUtils() {
	}

	/**
	 * Appends an element to an array.
	 * 
	 * @param array
	 *            the array
	 * @param element
	 *            the element to append
	 * @return a new array of the input's component type, one longer
	 */
	public static Object[] append(Object[] array, Object element) {
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(),
				array.length + 1);
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = element;
		return result;
	}

	/**
	 * Compares two objects, either of them may be null.
	 * 
	 * @param a
	 *            the first object
	 * @param b
	 *            the second object
	 * @return true if both are null or equal
	 */
	public static boolean isEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/**
	 * @param value
	 *            the value to find
	 * @param array
	 *            the array
	 * @return whether the array holds the value
	 */
	public static boolean contains(int value, int[] array) {
		for (int i : array) {
			if (i == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param value
	 *            the value to find, may be null
	 * @param array
	 *            the array
	 * @return whether the array holds the value
	 */
	public static boolean contains(Object value, Object[] array) {
		for (Object o : array) {
			if (Objects.equals(o, value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the prefix of a debug line: the current time in brackets.
	 * 
	 * @param withDate
	 *            whether the date is shown too
	 * @return the prefix, e.g. "[12:00:00.000] "
	 */
	public static String getTimestampPrefix(boolean withDate) {
		String pattern = withDate ? "yyyy-MM-dd HH:mm:ss.SSS" : "HH:mm:ss.SSS";
		return "[" + new SimpleDateFormat(pattern).format(new Date()) + "] ";
	}

	/**
	 * @param b
	 *            the byte
	 * @param upperCase
	 *            whether the letters are upper case
	 * @return the two hex digits of the byte
	 */
	public static String toHex(byte b, boolean upperCase) {
		return String.format(upperCase ? "%02X" : "%02x", b & 0xff);
	}

	/**
	 * Makes a name unique by appending " (2)", " (3)"... as needed.
	 * 
	 * @param name
	 *            the name
	 * @param taken
	 *            the names already taken, as keys
	 * @return the name or a variant of it that is not taken
	 */
	public static String makeUnique(String name, Hashtable taken) {
		String result = name;
		for (int i = 2; taken.containsKey(result); i++) {
			result = name + " (" + i + ")";
		}
		return result;
	}
}
