/*
 * Checks that the type handler the config factory picks for ImageIcon stores an icon in a
 * Configuration as text and reads back an icon of the same size and pixels. It also checks that
 * the handler rejects a value that is not an icon, and text it cannot parse, with
 * IllegalArgumentException.
 */
package com.lf.commons.config.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.ConfigFactory;
import com.lf.commons.config.Configuration;
import com.lf.commons.config.TypeHandler;
import com.lf.commons.gui.GuiUtils;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class ImageIconHandlerTest {

	@Test
	void turnsAnIconIntoPngTextAndBack() {
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		// Only one pixel is set; a new ARGB image starts with every pixel zero, so this pixel is
		// what shows the content, not just the size, survived the round trip.
		image.setRGB(1, 1, 0xff336699);
		TypeHandler handler = ConfigFactory.createTypeHandler(ImageIcon.class);
		assertInstanceOf(ImageIconHandler.class, handler);
		Configuration config = new Configuration();
		config.setHandler(handler);
		config.setObject("icon", new ImageIcon(image));

		// Base64 of the PNG signature
		assertTrue(config.getCache().get("icon").startsWith("iVBORw0KGgo"));
		ImageIcon back = (ImageIcon) config.getObject("icon", ImageIcon.class, null);
		assertEquals(3, back.getIconWidth());
		assertEquals(2, back.getIconHeight());
		// The icon's image is turned back into a BufferedImage so the same pixel can be read and
		// compared.
		assertEquals(0xff336699, ((BufferedImage) GuiUtils.toRenderedImage(back)).getRGB(1, 1));

		assertThrows(IllegalArgumentException.class, () -> handler.serialize("no icon"));
		// The percent sign is not a Base64 character, so this text cannot be decoded into an
		// image.
		assertThrows(IllegalArgumentException.class, () -> handler.deserialize("%%"));
	}
}
