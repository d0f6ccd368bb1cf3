package com.lf.commons.gui.widgets;

import com.lf.vfslib.net.VFSURI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * A text that looks like a link: a click fires its action listeners. It opens nothing itself.
 */
public class Hyperlink extends JButton
{
	/** The target of the link or null. */
	protected VFSURI uri = null;

	/**
	 * Creates a link without text.
	 */
	public Hyperlink()
	{
		this.setBorderPainted(false);
		this.setContentAreaFilled(false);
		this.setFocusPainted(false);
		this.setMargin(new Insets(0, 0, 0, 0));
		this.setForeground(Color.blue);
		this.setHorizontalAlignment(SwingConstants.LEFT);
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/**
	 * Sets the target of the link, which the action listeners may open.
	 *
	 * @param uri The target.
	 */
	public void setUri(VFSURI uri)
	{
		this.uri = uri;
	}
}
