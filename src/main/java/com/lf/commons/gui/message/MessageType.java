package com.lf.commons.gui.message;

/**
 * The kinds of messages shown in a status bar.
 */
public enum MessageType
{
	/** A plain information. */
	INFO,

	/** A work in progress. */
	PROGRESS,

	/** An error. */
	ERROR,

	/** A successful end of a job. */
	SUCCESS
}
