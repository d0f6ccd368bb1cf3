package com.lf.commons.dialog.status;

/**
 * The status tab of the threads.
 */
public class ThreadTab
{
	/**
	 * Converts a stack trace into one string per element, keeping the order.
	 *
	 * @param elements The stack trace.
	 * @return The strings of the elements.
	 */
	public static String[] convertToStringArray(StackTraceElement[] elements)
	{
		String[] lines = new String[elements.length];
		for (int i = 0; i < elements.length; i++)
		{
			lines[i] = elements[i].toString();
		}
		return lines;
	}
}
