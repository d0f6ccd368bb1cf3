package com.lf.commons.gui;

import java.awt.Component;

import javax.swing.JProgressBar;

/**
 * The progress part of a {@link StatusBar}.
 */
public class StatusBarProgress
{
	/** The progress bar. */
	protected JProgressBar progressBar = new JProgressBar();

	/**
	 * Sets the value of a full progress.
	 *
	 * @param max The maximum.
	 */
	public void setMaximum(int max)
	{
		this.progressBar.setMaximum(max);
	}

	/**
	 * Returns the progress bar.
	 *
	 * @return The progress bar.
	 */
	public JProgressBar getProgressBar()
	{
		return this.progressBar;
	}

	/**
	 * Returns the component shown in the status bar.
	 *
	 * @return The component.
	 */
	public Component getComponent()
	{
		return this.progressBar;
	}
}
