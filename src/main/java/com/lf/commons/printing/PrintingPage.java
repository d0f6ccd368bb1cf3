package com.lf.commons.printing;

/**
 * A page of a {@link PrintingJob}; the printing icons are resources next to this package.
 */
public class PrintingPage {
}
