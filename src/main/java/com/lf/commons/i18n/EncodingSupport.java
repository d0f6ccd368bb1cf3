package com.lf.commons.i18n;

import com.lf.commons.core.CommonsCore;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSystemException;

/**
 * Static helpers for the internationalization resources: the locale folders
 * below an i18n path, the annotated default texts and the encodings.
 */
public final class EncodingSupport {

	/** The locale whose folder is used when a locale has no folder. */
	public static final LocaleSpec DEFAULT_LOCALE = new LocaleSpec("eng", "US");

	private EncodingSupport() {
	}

	/**
	 * Gets the folder of the given locale within the i18n path, e.g.
	 * <code>/com/lf/commons/core/i18n/eng_US</code>. A null locale or a locale
	 * without folder gives the default locale's folder.
	 * 
	 * @param i18nPath
	 *            the dotted package of the i18n folders
	 * @param locale
	 *            the locale or null
	 * @param owner
	 *            the object whose class loader holds the resources
	 * @return the locale folder
	 * @throws FileSystemException
	 *             if the i18n path cannot be resolved
	 */
	public static FileObject getI18nFolder(String i18nPath, LocaleSpec locale,
			Object owner) throws FileSystemException {
		FileObject root = getI18nRoot(i18nPath, owner);
		FileObject folder = locale != null ? root.getChild(locale.toString()) : null;
		return folder != null ? folder : root.getChild(DEFAULT_LOCALE.toString());
	}

	private static FileObject getI18nRoot(String i18nPath, Object owner)
			throws FileSystemException {
		URL url = owner.getClass().getResource("/" + i18nPath.replace('.', '/'));
		if (url == null) {
			throw new FileSystemException("Missing i18n path " + i18nPath);
		}
		return CommonsCore.getFileSystemManager().resolveFile(url.toString());
	}

	/**
	 * Gets the locales that have a folder within the i18n path and, if asked,
	 * all the locales compatible with them.
	 * 
	 * @param i18nPath
	 *            the dotted package of the i18n folders
	 * @param owner
	 *            the object whose class loader holds the resources
	 * @param allLanguages
	 *            whether the compatible locales are added
	 * @return the vector of locales, empty if none is found
	 */
	public static Vector getAvailableLocales(String i18nPath, Object owner,
			boolean allLanguages) {
		Vector result = new Vector(0);
		try {
			for (FileObject child : getI18nRoot(i18nPath, owner).getChildren()) {
				String[] parts = child.getName().getBaseName().split("_");
				if (child.isFolder() && parts.length == 2) {
					result.add(new LocaleSpec(parts[0], parts[1]));
				}
			}
		} catch (Exception ex) {
			CommonsCore.logStackTrace(ex);
		}
		if (allLanguages) {
			for (Object folder : new Vector(result)) {
				for (Object compatible : LocaleSpec.getCompatibleLocales((LocaleSpec) folder)) {
					if (!result.contains(compatible)) {
						result.add(compatible);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Gets the default text of the given key from the
	 * {@link LocalizedStrings} annotations of the class, of its constructors
	 * and of its superclasses.
	 * 
	 * @param c
	 *            the class to look at
	 * @param key
	 *            the text key
	 * @return the default text or null
	 */
	public static String getClassMessage(Class c, String key) {
		for (Class k = c; k != null; k = k.getSuperclass()) {
			String text = findText((LocalizedStrings) k.getAnnotation(LocalizedStrings.class), key);
			for (Constructor ctor : k.getDeclaredConstructors()) {
				if (text == null) {
					text = findText((LocalizedStrings) ctor.getAnnotation(LocalizedStrings.class), key);
				}
			}
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	private static String findText(LocalizedStrings strings, String key) {
		if (strings == null) {
			return null;
		}
		for (LocalizedString s : strings.value()) {
			if (key.equals(s.key())) {
				return !s.text().isEmpty() ? s.text() : s.defaultText();
			}
		}
		return null;
	}

	/**
	 * Sets the title of the component's titled border, creating the border if
	 * the component has none.
	 * 
	 * @param component
	 *            the bordered component
	 * @param title
	 *            the title to show
	 */
	public static void setBorderTitle(JComponent component, String title) {
		if (component.getBorder() instanceof TitledBorder) {
			((TitledBorder) component.getBorder()).setTitle(title);
			component.repaint();
		} else {
			component.setBorder(BorderFactory.createTitledBorder(title));
		}
	}

	/**
	 * Checks whether the Java runtime supports the given encoding.
	 * 
	 * @param encoding
	 *            the encoding name or null
	 * @return true if supported, false for null or unknown names
	 */
	public static boolean isSupportedEncoding(String encoding) {
		try {
			return encoding != null && Charset.isSupported(encoding);
		} catch (Exception ex) {
			return false;
		}
	}
}
