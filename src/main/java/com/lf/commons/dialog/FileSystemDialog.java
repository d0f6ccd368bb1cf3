package com.lf.commons.dialog;

import com.lf.commons.io.ExtensionFileFilter;
import com.lf.commons.unit.ConfigUnit;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Lets the person choose a file to open or save.
 */
public class FileSystemDialog
{
	/** Mode: choose a file to open. */
	public static final int SHOW_OPEN = 0;

	/** Mode: choose a file to save. */
	public static final int SHOW_SAVE = 1;

	/**
	 * Shows a modal file chooser.
	 *
	 * @param owner The component to show the dialog for.
	 * @param title The title.
	 * @param helpID The ID of the help page or null.
	 * @param filters The file filters offered.
	 * @param acceptAll Whether "all files" is offered too.
	 * @param filter The filter selected first.
	 * @param selectionMode Files (0), directories (1) or both (2), as in {@link JFileChooser}.
	 * @param multiple Whether several files may be chosen.
	 * @param directory The folder shown first or null.
	 * @param configUnit The host's configuration unit or null.
	 * @param configID The name under which the host keeps the dialog's state.
	 * @param mode {@link #SHOW_OPEN} or {@link #SHOW_SAVE}.
	 * @param name The file name suggested or null.
	 * @param option1 Not used here (null).
	 * @param option2 Not used here (null).
	 * @param option3 Not used here (null).
	 * @return The chosen files or null if the dialog was cancelled.
	 */
	public static File[] showDefaultDialog(Component owner, String title, String helpID, ExtensionFileFilter[] filters,
			boolean acceptAll, ExtensionFileFilter filter, int selectionMode, boolean multiple, File directory,
			ConfigUnit configUnit, String configID, int mode, String name, Object option1, Object option2,
			Object option3)
	{
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setDialogTitle(title);
		chooser.setAcceptAllFileFilterUsed(acceptAll);
		for (ExtensionFileFilter f : filters) chooser.addChoosableFileFilter(f);
		if (filter != null) chooser.setFileFilter(filter);
		chooser.setFileSelectionMode(selectionMode);
		chooser.setMultiSelectionEnabled(multiple);
		if (name != null) chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
		chooser.setDialogType(mode == SHOW_SAVE ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
		if (chooser.showDialog(owner, null) != JFileChooser.APPROVE_OPTION) return null;
		return multiple ? chooser.getSelectedFiles() : new File[] { chooser.getSelectedFile() };
	}
}
