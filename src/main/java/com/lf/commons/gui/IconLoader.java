package com.lf.commons.gui;

import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Loads icons from URL strings, e.g. <code>String.valueOf(getClass().getResource(...))</code>.
 */
public class IconLoader
{
	/** The URL of the common default icon. */
	public static final URL DEFAULT_ICON = IconLoader.class.getResource("/com/lf/commons/resource/data_16.png");

	/** The shared instance. */
	protected static IconLoader instance = null;

	/** The icons loaded so far by their URL strings. */
	protected Hashtable<String, ImageIcon> cache = new Hashtable<>();

	/**
	 * Returns the shared instance, which caches the icons it loads.
	 *
	 * @return The shared instance.
	 */
	public static synchronized IconLoader getInstance()
	{
		if (instance == null) instance = new IconLoader();
		return instance;
	}

	/**
	 * Returns the icon of the given URL string, loading it only once.
	 *
	 * @param url The URL string of the icon.
	 * @return The icon; a blank icon if it cannot be loaded. Never null.
	 */
	public ImageIcon request(String url)
	{
		return this.cache.computeIfAbsent(String.valueOf(url), IconLoader::loadIcon);
	}

	/**
	 * Loads the icon of the given URL string.
	 *
	 * @param url The URL string of the icon, e.g. "jar:file:...!/x.png" or "null".
	 * @return The icon; a blank 16x16 icon if it cannot be loaded. Never null.
	 */
	public static ImageIcon loadIcon(String url)
	{
		try
		{
			ImageIcon icon = new ImageIcon(new URL(url));
			if (icon.getImageLoadStatus() == MediaTracker.COMPLETE) return icon;
		}
		catch (MalformedURLException ex) {}

		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
