package com.lf.commons.wizard.page;

import com.lf.commons.config.Configuration;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.gui.IconLoader;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;
import com.lf.commons.wizard.WizardDialog;
import com.lf.commons.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * A wizard page on which the person chooses an existing file. Next (or Finish on the last page) is
 * enabled while the file exists.
 */
public class FileSystemPage extends JPanel implements WizardPage
{
	/** The icon of the page. */
	public static final String IMAGE = String.valueOf(FileSystemPage.class.getResource("/com/lf/commons/resource/folder_16.png"));

	/** The wizard showing the page or null. */
	protected WizardDialog parent = null;

	/** The next page or null. */
	protected WizardPage nextPage = null;

	/** The title and the overview text. */
	protected final String title;
	protected final String overviewText;

	/** The filter of the file chooser or null. */
	protected final FileFilter filter;

	/** The path of the chosen file. */
	protected JTextField textFieldFile = new JTextField(30);

	/**
	 * Creates the page.
	 *
	 * @param title The title.
	 * @param overviewText The short description.
	 * @param filter The filter of the file chooser or null.
	 */
	@LocalizedStrings(value = {@LocalizedString(key = "FILE", text = "File:"),
		@LocalizedString(key = "BROWSE", text = "Browse...")})
	public FileSystemPage(String title, String overviewText, FileFilter filter)
	{
		super(new BorderLayout(5, 5));
		this.title = title;
		this.overviewText = overviewText;
		this.filter = filter;
		JButton buttonBrowse = new JButton(CommonsCore.getClassMessage(FileSystemPage.class, "BROWSE"));
		buttonBrowse.addActionListener(ev -> this.browse());
		this.textFieldFile.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent ev) { updateDialogButtons(); }
			public void removeUpdate(DocumentEvent ev) { updateDialogButtons(); }
			public void changedUpdate(DocumentEvent ev) { updateDialogButtons(); }
		});
		JPanel panelFile = new JPanel(new BorderLayout(5, 5));
		panelFile.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		panelFile.add(new JLabel(CommonsCore.getClassMessage(FileSystemPage.class, "FILE")), BorderLayout.WEST);
		panelFile.add(this.textFieldFile, BorderLayout.CENTER);
		panelFile.add(buttonBrowse, BorderLayout.EAST);
		this.add(panelFile, BorderLayout.NORTH);
	}

	/**
	 * Lets the person choose the file with a file chooser.
	 */
	protected void browse()
	{
		JFileChooser chooser = new JFileChooser(this.getSelectedFile());
		if (this.filter != null) chooser.setFileFilter(this.filter);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) this.setSelectedFile(chooser.getSelectedFile());
	}

	/**
	 * @return The chosen file or null.
	 */
	public File getSelectedFile()
	{
		String path = this.textFieldFile.getText().trim();
		return path.isEmpty() ? null : new File(path);
	}

	/**
	 * @param file The file to show as chosen, or null.
	 */
	public void setSelectedFile(File file)
	{
		this.textFieldFile.setText(file != null ? file.getPath() : "");
	}

	/**
	 * Enables Next, or Finish on the last page, while the chosen file exists.
	 */
	protected void updateDialogButtons()
	{
		File file = this.getSelectedFile();
		if (this.parent != null) this.parent.setEnabledForward(this, file != null && file.isFile());
	}

	@Override
	public String getTitle()
	{
		return this.title;
	}

	@Override
	public String getOverviewText()
	{
		return this.overviewText;
	}

	@Override
	public ImageIcon getIcon()
	{
		return IconLoader.getInstance().request(IMAGE);
	}

	@Override
	public Component getComponent()
	{
		return this;
	}

	@Override
	public void pageAdded(WizardDialog parent)
	{
		this.parent = parent;
	}

	@Override
	public void pageBecomesShown()
	{
		this.updateDialogButtons();
	}

	@Override
	public void pageBecomesHidden()
	{
	}

	@Override
	public void pageIsShowing()
	{
	}

	@Override
	public void pageIsHiding()
	{
	}

	@Override
	public WizardPage getNextPage()
	{
		return this.nextPage;
	}

	@Override
	public WizardPage[] getPossibleNextPages()
	{
		return this.nextPage != null ? new WizardPage[] {this.nextPage} : null;
	}

	/**
	 * @return The path of the chosen file under "selectedFile".
	 */
	@Override
	public Configuration getConfiguration()
	{
		Configuration config = new Configuration();
		config.setObject("selectedFile", this.textFieldFile.getText().trim());
		return config;
	}

	@Override
	public void setNextPage(WizardPage page)
	{
		this.nextPage = page;
	}
}
