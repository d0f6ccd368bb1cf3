package com.lf.commons.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts directories and files with one of the given
 * extensions.
 */
public class ExtensionFileFilter extends FileFilter {

	private final String[] extensions;
	private final String description;

	/**
	 * @param extensions
	 *            the extensions without dot, e.g. "xml"
	 * @param description
	 *            the description
	 * @param showExtensions
	 *            whether the description lists the extensions, e.g. " (*.xml)"
	 * @param defaultExtension
	 *            the extension a new file gets; the filter itself does not use it
	 */
	public ExtensionFileFilter(String[] extensions, String description, boolean showExtensions,
			String defaultExtension) {
		this.extensions = extensions;
		this.description = showExtensions ? description + " (*." + String.join(", *.", extensions) + ")"
				: description;
	}

	@Override
	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		String name = file.getName().toLowerCase();
		for (String extension : extensions) {
			if (name.endsWith("." + extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
