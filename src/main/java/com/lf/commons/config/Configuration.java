package com.lf.commons.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A store of typed values under text keys. The values are kept as text (see
 * {@link #getCache()}): strings as they are, string arrays one element per
 * line, nested configurations as Base64 of their written form, types with a
 * {@link TypeHandler} through the handler, and other types (Boolean, Integer
 * ...) through <code>toString()</code> and their static
 * <code>valueOf(String)</code>.
 * <p>
 * The written form is a <b>key=value</b> text, split at the first unescaped
 * '=', so keys may hold ':'. It starts with the line
 * <code>#encoding=&lt;encoding&gt;</code> and may be GZIP compressed;
 * {@link #read(InputStream)} detects both. A text without that line is read as
 * UTF-8.
 * </p>
 */
public class Configuration {

	/** The encoding that writes ISO-8859-1 text with Unicode escapes. */
	public static final String UNICODE_ESCAPES = "ISO-8859-1 Unicode Escapes";
	/** The compression value for plain output. */
	public static final String UNCOMPRESSED = "UNCOMPRESSED";
	/** The compression value for GZIP output. */
	public static final String GZIPPED = "GZIPPED";

	private static final String ENCODING_LINE = "#encoding=";

	private final Hashtable<String, String> cache = new Hashtable<>();
	private final Hashtable<String, TypeHandler> handlers = new Hashtable<>();
	private String comment;
	private boolean sorting;
	private String encoding = "UTF-8";
	private String compression = UNCOMPRESSED;

	/**
	 * Gets a value.
	 * 
	 * @param key
	 *            the key
	 * @param type
	 *            the value type
	 * @param dflt
	 *            the result if the key is not set
	 * @return the value
	 * @throws IllegalArgumentException
	 *             if the text cannot be turned into the type
	 */
	public Object getObject(String key, Class type, Object dflt) {
		String text = cache.get(key);
		if (text == null) {
			return dflt;
		}
		try {
			TypeHandler handler = handlers.get(type.getName());
			if (handler != null) {
				return handler.deserialize(text);
			} else if (type == String.class || type == Object.class) {
				return text;
			} else if (type == String[].class) {
				String[] lines = text.isEmpty() ? new String[0] : text.split("\n", -1);
				for (int i = 0; i < lines.length; i++) {
					lines[i] = unescape(lines[i]);
				}
				return lines;
			} else if (Configuration.class.isAssignableFrom(type)) {
				Configuration c = (Configuration) type.getDeclaredConstructor().newInstance();
				c.read(new ByteArrayInputStream(Base64.getDecoder().decode(text)));
				return c;
			}
			return type.getMethod("valueOf", String.class).invoke(null, text);
		} catch (Exception ex) {
			throw new IllegalArgumentException("Value of " + key + " is no " + type.getName(), ex);
		}
	}

	/**
	 * Gets a value, null if the key is not set.
	 * 
	 * @param key
	 *            the key
	 * @param type
	 *            the value type
	 * @return the value or null
	 * @see #getObject(String, Class, Object)
	 */
	public Object getObject(String key, Class type) {
		return getObject(key, type, null);
	}

	/**
	 * Sets a value; null removes the key.
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value or null
	 */
	public void setObject(String key, Object value) {
		if (value == null) {
			cache.remove(key);
			return;
		}
		TypeHandler handler = handlers.get(value.getClass().getName());
		String text;
		if (handler != null) {
			text = handler.serialize(value);
		} else if (value instanceof String[]) {
			List<String> lines = new ArrayList<>();
			for (String s : (String[]) value) {
				lines.add(ConfigUtils.writeConvert(String.valueOf(s)));
			}
			text = String.join("\n", lines);
		} else if (value instanceof Configuration) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				((Configuration) value).write(bytes);
			} catch (IOException ex) {
				throw new IllegalArgumentException(ex);
			}
			text = Base64.getEncoder().encodeToString(bytes.toByteArray());
		} else {
			text = value.toString();
		}
		cache.put(key, text);
	}

	/**
	 * @param key
	 *            the key
	 * @param dflt
	 *            the result if the key is not set
	 * @return the boolean value
	 */
	public boolean getBoolean(String key, boolean dflt) {
		return (Boolean) getObject(key, Boolean.class, dflt);
	}

	/**
	 * @param key
	 *            the key
	 * @param value
	 *            the boolean value
	 */
	public void setBoolean(String key, boolean value) {
		setObject(key, value);
	}

	/**
	 * @param key
	 *            the key
	 * @param dflt
	 *            the result if the key is not set
	 * @return the int value
	 */
	public int getInt(String key, int dflt) {
		return (Integer) getObject(key, Integer.class, dflt);
	}

	/**
	 * @param key
	 *            the key
	 * @param value
	 *            the int value
	 */
	public void setInt(String key, int value) {
		setObject(key, value);
	}

	/**
	 * @param key
	 *            the key
	 * @return whether the key is set
	 */
	public boolean contains(String key) {
		return cache.containsKey(key);
	}

	/**
	 * @param key
	 *            the key to remove
	 */
	public void remove(String key) {
		cache.remove(key);
	}

	/** Removes all entries. */
	public void clear() {
		cache.clear();
	}

	/**
	 * @return whether no entry is set
	 */
	public boolean isEmpty() {
		return cache.isEmpty();
	}

	/**
	 * @return the entries, each value as its text
	 */
	public Hashtable<String, String> getCache() {
		return cache;
	}

	/**
	 * Sets the handler of the values of its type.
	 * 
	 * @param handler
	 *            the type handler
	 */
	public void setHandler(TypeHandler handler) {
		handlers.put(handler.getClassType().getName(), handler);
	}

	/** @return the comment written at the top, or null */
	public String getComment() {
		return comment;
	}

	/** @param comment the comment written at the top, or null */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/** @return whether the keys are written in sorted order */
	public boolean isSorting() {
		return sorting;
	}

	/** @param sorting whether the keys are written in sorted order */
	public void setSorting(boolean sorting) {
		this.sorting = sorting;
	}

	/** @return the output encoding, a charset name or {@link #UNICODE_ESCAPES} */
	public String getEncoding() {
		return encoding;
	}

	/** @param encoding the output encoding, a charset name or {@link #UNICODE_ESCAPES} */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/** @return the output compression, {@link #UNCOMPRESSED} or {@link #GZIPPED} */
	public String getCompression() {
		return compression;
	}

	/** @param compression the output compression, {@link #UNCOMPRESSED} or {@link #GZIPPED} */
	public void setCompression(String compression) {
		this.compression = compression;
	}

	/**
	 * Writes the entries as key=value text, with the current encoding,
	 * compression, comment and sorting.
	 * 
	 * @param out
	 *            the stream, left open
	 * @throws IOException
	 *             if writing fails
	 */
	public void write(OutputStream out) throws IOException {
		boolean escapes = UNICODE_ESCAPES.equals(encoding);
		StringBuilder text = new StringBuilder();
		if (comment != null) {
			for (String line : comment.split("\r?\n")) {
				text.append('#').append(line).append('\n');
			}
		}
		for (String key : getKeys()) {
			String value = cache.get(key);
			text.append(escapes ? ConfigUtils.writeConvertProperties(key, true)
					: ConfigUtils.writeConvert(key).replace("=", "\\="));
			text.append('=');
			text.append(escapes ? ConfigUtils.writeConvertProperties(value, false)
					: ConfigUtils.writeConvert(value));
			text.append('\n');
		}
		OutputStream target = GZIPPED.equals(compression) ? new GZIPOutputStream(out) : out;
		target.write((ENCODING_LINE + encoding + "\n").getBytes(StandardCharsets.ISO_8859_1));
		target.write(text.toString().getBytes(getCharset()));
		if (target instanceof GZIPOutputStream) {
			((GZIPOutputStream) target).finish();
		}
		target.flush();
	}

	/**
	 * Reads key=value text as written by {@link #write(OutputStream)}, adding
	 * its entries. The compression and the encoding line are detected and
	 * taken over; lines starting with '#' or '!' are comments.
	 * 
	 * @param in
	 *            the stream, read to its end
	 * @throws IOException
	 *             if reading fails
	 */
	public void read(InputStream in) throws IOException {
		byte[] data = uncompress(in.readAllBytes());
		Charset charset = StandardCharsets.UTF_8;
		String head = new String(data, 0, Math.min(data.length, 200), StandardCharsets.ISO_8859_1);
		if (head.startsWith(ENCODING_LINE) && head.indexOf('\n') > 0) {
			int end = head.indexOf('\n');
			encoding = head.substring(ENCODING_LINE.length(), end).trim();
			charset = getCharset();
			data = Arrays.copyOfRange(data, end + 1, data.length);
		}
		for (String line : new String(data, charset).split("\r?\n")) {
			line = line.stripLeading();
			int separator = findSeparator(line);
			if (!line.startsWith("#") && !line.startsWith("!") && separator >= 0) {
				cache.put(unescape(line.substring(0, separator).trim()),
						unescape(line.substring(separator + 1)));
			}
		}
	}

	/**
	 * Writes the entries as XML file, with the current compression, comment
	 * and sorting.
	 * 
	 * @param file
	 *            the file
	 * @throws IOException
	 *             if writing fails
	 */
	public void writeXML(File file) throws IOException {
		Element root = new Element("configuration");
		if (comment != null) {
			root.addContent(new Comment(comment));
		}
		for (String key : getKeys()) {
			root.addContent(new Element("entry").setAttribute("key", key).setText(cache.get(key)));
		}
		Format format = Format.getPrettyFormat().setTextMode(Format.TextMode.PRESERVE)
				.setEncoding(getCharset().name());
		try (OutputStream out = new FileOutputStream(file)) {
			OutputStream target = GZIPPED.equals(compression) ? new GZIPOutputStream(out) : out;
			new XMLOutputter(format).output(new Document(root), target);
			target.close();
		}
	}

	/**
	 * Reads an XML file as written by {@link #writeXML(File)}, adding its
	 * entries.
	 * 
	 * @param file
	 *            the file
	 * @throws IOException
	 *             if reading fails
	 * @throws JDOMException
	 *             if the file is no valid XML
	 */
	public void readXML(File file) throws IOException, JDOMException {
		byte[] data;
		try (InputStream in = new FileInputStream(file)) {
			data = uncompress(in.readAllBytes());
		}
		Element root = new SAXBuilder().build(new ByteArrayInputStream(data)).getRootElement();
		for (Object child : root.getChildren("entry")) {
			Element entry = (Element) child;
			cache.put(entry.getAttributeValue("key"), entry.getText());
		}
	}

	private List<String> getKeys() {
		List<String> keys = new ArrayList<>(cache.keySet());
		if (sorting) {
			Collections.sort(keys);
		}
		return keys;
	}

	private Charset getCharset() {
		return UNICODE_ESCAPES.equals(encoding) ? StandardCharsets.ISO_8859_1 : Charset.forName(encoding);
	}

	private byte[] uncompress(byte[] data) throws IOException {
		boolean gzipped = data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b;
		compression = gzipped ? GZIPPED : UNCOMPRESSED;
		return gzipped ? new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes() : data;
	}

	// Index of the first '=' that no backslash escapes, or -1
	private static int findSeparator(String line) {
		for (int i = 0; i < line.length(); i++) {
			if (line.charAt(i) == '\\') {
				i++;
			} else if (line.charAt(i) == '=') {
				return i;
			}
		}
		return -1;
	}

	// Undoes the escapes of ConfigUtils.writeConvert and writeConvertProperties
	private static String unescape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '\\' || i + 1 == text.length()) {
				out.append(c);
				continue;
			}
			c = text.charAt(++i);
			if (c == 'u' && i + 4 < text.length()) {
				out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
				i += 4;
			} else {
				out.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c == 'f' ? '\f' : c);
			}
		}
		return out.toString();
	}
}
