package com.lf.commons.config;

import com.lf.commons.config.handler.ImageIconHandler;

import java.util.Base64;

import javax.swing.ImageIcon;

/**
 * Creates the {@link TypeHandler} of a type.
 */
public final class ConfigFactory {

	private ConfigFactory() {
	}

	/**
	 * @param type
	 *            <code>byte[]</code> (Base64 text) or {@link ImageIcon} (PNG
	 *            as Base64 text)
	 * @return the handler of the type
	 * @throws IllegalArgumentException
	 *             for another type
	 */
	public static TypeHandler createTypeHandler(Class type) {
		if (type == byte[].class) {
			return new ByteArrayHandler();
		} else if (type == ImageIcon.class) {
			return new ImageIconHandler();
		}
		throw new IllegalArgumentException("No type handler for " + type);
	}

	/** Turns byte arrays into Base64 text and back. */
	private static final class ByteArrayHandler implements TypeHandler {

		@Override
		public String getType() {
			return byte[].class.getName();
		}

		@Override
		public Class getClassType() {
			return byte[].class;
		}

		@Override
		public String serialize(Object value) {
			return Base64.getEncoder().encodeToString((byte[]) value);
		}

		@Override
		public Object deserialize(String text) {
			return Base64.getDecoder().decode(text);
		}
	}
}
