package com.lf.commons.printing;

/**
 * A printing job: a name and the page orientation (java.awt.print.PageFormat.PORTRAIT,
 * LANDSCAPE or REVERSE_LANDSCAPE).
 */
public class PrintingJob {

	protected final String name;
	protected final int orientation;

	/**
	 * @param name
	 *            the name shown for the job
	 * @param orientation
	 *            a PageFormat orientation
	 */
	public PrintingJob(String name, int orientation) {
		this.name = name;
		this.orientation = orientation;
	}

	/** @return the name */
	public String getName() {
		return name;
	}

	/** @return the PageFormat orientation */
	public int getOrientation() {
		return orientation;
	}
}
