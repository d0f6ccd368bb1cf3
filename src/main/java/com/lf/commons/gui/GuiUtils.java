package com.lf.commons.gui;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Static helpers for Swing.
 */
public class GuiUtils
{
	/**
	 * Makes the given menu items work in the given dialog or frame: the
	 * accelerator of each item triggers the item there too.
	 *
	 * @param container The dialog or frame.
	 * @param items The menu items of the host program.
	 */
	public static void attachMenuItems(RootPaneContainer container, JMenuItem[] items)
	{
		for (JMenuItem item : items)
		{
			KeyStroke key = item.getAccelerator();
			if (key == null) continue;
			container.getRootPane().registerKeyboardAction(ev -> item.doClick(), key,
					JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
	}

	/**
	 * Paints the given icon into an image.
	 *
	 * @param icon The icon.
	 * @return The image with the icon's size (at least 1x1).
	 */
	public static RenderedImage toRenderedImage(ImageIcon icon)
	{
		BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()),
				Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return image;
	}
}
