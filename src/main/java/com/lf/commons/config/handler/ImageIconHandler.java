package com.lf.commons.config.handler;

import com.lf.commons.config.ConfigFactory;
import com.lf.commons.config.TypeHandler;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.gui.GuiUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import javax.swing.ImageIcon;

/**
 * This type handler is initialized for images. In order to achieve this type
 * handler, the Java I/O engine is used.
 * 
 */
public class ImageIconHandler implements TypeHandler {

	/**
	 * Gets the variables type managed by this type handler.
	 * 
	 * @return the managed variables type
	 */
	@Override
	public String getType() {
		return ImageIcon.class.getName();
	}

	/**
	 * Gets the class managed by this type handler.
	 * 
	 * @return the managed class type
	 */
	@Override
	public Class getClassType() {
		return ImageIcon.class;
	}

	/**
	 * Converts the serializable object into string.
	 * 
	 * @param object
	 *            the object to serialize
	 * @return the corresponding string
	 */
	@Override
	public String serialize(final Object object) {
		// Every failure, including an object that is not an ImageIcon, ends in the
		// IllegalArgumentException below.
		try {

			// Serialize the image properties into bytes
			final ImageIcon image = (ImageIcon) object;
			String ret = null;
			try {
				// Only the first writer registered for the "png" suffix is used; without one,
				// nothing is written and the method throws.
				Iterator iter = ImageIO.getImageWritersBySuffix("png");
				if (iter.hasNext()) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					MemoryCacheImageOutputStream imageOut = new MemoryCacheImageOutputStream(
							baos);
					ImageWriter writer = (ImageWriter) iter.next();
					writer.setOutput(imageOut);
					writer.write(GuiUtils.toRenderedImage(image));
					// The cached stream is flushed and closed before the bytes are taken, so baos
					// holds the complete PNG.
					imageOut.flush();
					imageOut.close();
					TypeHandler handler = ConfigFactory
							.createTypeHandler(byte[].class);
					// The PNG bytes are turned into text by the byte[] handler, and deserialize
					// must decode with the same handler.
					ret = handler.serialize(baos.toByteArray());
				}
			} catch (Exception ex) {
				CommonsCore.logStackTrace(ex);
			}
			if (ret != null) {
				return ret;
			}

		} catch (Exception ex) {
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Converts the serialized object as string back to an object.
	 * 
	 * @param serialized
	 *            the string to convert back to object fields
	 * @return the deserialized object
	 */
	@Override
	public Object deserialize(final String serialized) {
		try {
			// Deserialize the image properties and rebuild the file from bytes
			final TypeHandler handler = ConfigFactory
					.createTypeHandler(byte[].class);
			final byte[] data = (byte[]) handler.deserialize(serialized);
			final ByteArrayInputStream bais = new ByteArrayInputStream(data);
			final byte[] buffer = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A ByteArrayInputStream reports its remaining bytes through available(), so this loop
			// copies every byte in 1024-byte chunks and read never returns -1 here.
			while (bais.available() > 0) {
				final int length = bais.read(buffer);
				baos.write(buffer, 0, length);
			}
			bais.close();
			baos.flush();
			baos.close();
			return new ImageIcon(baos.toByteArray());
		} catch (Exception ex) {
			CommonsCore.logStackTrace(ex);
			throw new IllegalArgumentException();
		}
	}
}
