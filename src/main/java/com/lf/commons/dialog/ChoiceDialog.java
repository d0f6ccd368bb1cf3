package com.lf.commons.dialog;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.event.EventListener;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * A modal dialog which offers a choice between buttons and an optional
 * "do not ask again" flag.
 */
public class ChoiceDialog extends JDialog implements EventListener
{
	/** Button type: cancel; also the result when the dialog is closed without a choice. */
	public static final int BUTTON_CANCEL = 2;

	/** Button type: an action; the caller sets its text. */
	public static final int BUTTON_ACTION = 3;

	/** Button type: no. */
	public static final int BUTTON_NO = 4;

	/** The panel holding message and flag. */
	protected JPanel panelContent = new JPanel(new BorderLayout(10, 10));

	/** The message. */
	protected JLabel labelMessage = new JLabel();

	/** The "do not ask again" flag, hidden until its text is set. */
	protected JCheckBox checkBoxFlag = new JCheckBox();

	/** The panel holding the buttons. */
	protected JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	/** The buttons in the order they were added. */
	protected Vector<JButton> buttons = new Vector<>();

	/** The index of the cancel button or -1. */
	protected int cancelIndex = -1;

	/** The index of the pressed button. */
	protected int result = -1;

	/** The ID of the associated help page. */
	protected String helpID = null;

	/**
	 * Creates a new dialog.
	 *
	 * @param owner The owner window or null.
	 */
	@LocalizedStrings
	(
		{
			@LocalizedString(key = "TITLE_QUESTION", text = "Question"),
			@LocalizedString(key = "BUTTON_CANCEL", text = "Cancel"),
			@LocalizedString(key = "BUTTON_NO", text = "No"),
			@LocalizedString(key = "FLAG_SHOW", text = "Do not show this message again"),
			@LocalizedString(key = "FLAG_ASK", text = "Do not ask again"),
			@LocalizedString(key = "BUTTON_OVERWRITE", text = "Overwrite"),
			@LocalizedString(key = "OVERWRITE_TEXT", text = "<html>The file %file% already exists.<br>Overwrite it?</html>")
		}
	)
	public ChoiceDialog(Window owner)
	{
		super(owner, ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.getRootPane().registerKeyboardAction(ev -> this.dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.checkBoxFlag.setVisible(false);
		this.panelContent.add(this.labelMessage, BorderLayout.CENTER);
		this.panelContent.add(this.checkBoxFlag, BorderLayout.SOUTH);
		JPanel panelMain = new JPanel(new BorderLayout());
		panelMain.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panelMain.add(this.panelContent, BorderLayout.CENTER);
		panelMain.add(this.panelButtons, BorderLayout.SOUTH);
		this.setContentPane(panelMain);
	}

	/**
	 * Creates a dialog asking a question.
	 *
	 * @param owner The owner window or null.
	 * @return The dialog, still without buttons.
	 */
	public static ChoiceDialog createAskingDialog(Window owner)
	{
		ChoiceDialog dialog = new ChoiceDialog(owner);
		dialog.setTitle(CommonsCore.getClassMessage(ChoiceDialog.class, "TITLE_QUESTION"));
		dialog.labelMessage.setIcon(UIManager.getIcon("OptionPane.questionIcon"));
		return dialog;
	}

	/**
	 * Asks whether to overwrite the given file.
	 *
	 * @param owner The component to show the dialog for or null.
	 * @param file The existing file.
	 * @param helpID The ID of the help page or null.
	 * @return <code>true</code> to overwrite the file.
	 */
	public static boolean showFileOverwriteDialog(Component owner, File file, String helpID)
	{
		ChoiceDialog dialog = createAskingDialog(DialogUtils.getWindowParent(owner));
		dialog.setHelpID(helpID);
		dialog.addButton(BUTTON_ACTION).setText(CommonsCore.getClassMessage(ChoiceDialog.class, "BUTTON_OVERWRITE"));
		dialog.addButton(BUTTON_CANCEL);
		dialog.setMessageText(CommonsCore.getClassMessage(ChoiceDialog.class, "OVERWRITE_TEXT").replace("%file%", file.getPath()));
		dialog.setDefaultButton(1);
		return dialog.execute() == 0;
	}

	/**
	 * Adds a button. Pressing it closes the dialog, and {@link #execute()}
	 * returns its index.
	 *
	 * @param type {@link #BUTTON_CANCEL}, {@link #BUTTON_ACTION} or {@link #BUTTON_NO}.
	 * @return The button.
	 */
	public JButton addButton(int type)
	{
		JButton button = new JButton();
		if (type == BUTTON_CANCEL) button.setText(CommonsCore.getClassMessage(ChoiceDialog.class, "BUTTON_CANCEL"));
		if (type == BUTTON_NO) button.setText(CommonsCore.getClassMessage(ChoiceDialog.class, "BUTTON_NO"));

		int index = this.buttons.size();
		if (type == BUTTON_CANCEL) this.cancelIndex = index;
		button.addActionListener(ev ->
		{
			this.result = index;
			this.dispose();
		});
		this.buttons.addElement(button);
		this.panelButtons.add(button);
		return button;
	}

	/**
	 * Sets the button which is pressed by the Enter key.
	 *
	 * @param index The index of the button in the order they were added.
	 */
	public void setDefaultButton(int index)
	{
		this.getRootPane().setDefaultButton(this.buttons.get(index));
	}

	/**
	 * Sets the message.
	 *
	 * @param text The message; may be HTML.
	 */
	public void setMessageText(String text)
	{
		this.labelMessage.setText(text);
	}

	/**
	 * Sets the title of the border around the message.
	 *
	 * @param title The title.
	 */
	public void setBorderTitle(String title)
	{
		this.panelContent.setBorder(BorderFactory.createTitledBorder(title));
	}

	/**
	 * Shows the "do not ask again" flag.
	 *
	 * @param showText <code>true</code> for the text "do not show this message
	 *        again", <code>false</code> for "do not ask again".
	 */
	public void setFlagText(boolean showText)
	{
		this.checkBoxFlag.setText(CommonsCore.getClassMessage(ChoiceDialog.class, showText ? "FLAG_SHOW" : "FLAG_ASK"));
		this.checkBoxFlag.setVisible(true);
	}

	/**
	 * Returns whether the flag has been selected.
	 *
	 * @return <code>true</code> if selected.
	 */
	public boolean isFlagSelected()
	{
		return this.checkBoxFlag.isSelected();
	}

	/**
	 * Sets the help page.
	 *
	 * @param helpID The ID of the help page or null.
	 */
	public void setHelpID(String helpID)
	{
		this.helpID = helpID;
	}

	/**
	 * Shows the dialog and waits for a choice.
	 *
	 * @return The index of the pressed button in the order they were added.
	 *         Closing the dialog otherwise (window close, Esc) returns the
	 *         index of the cancel button, or -1 without one.
	 */
	public int execute()
	{
		this.result = this.cancelIndex;
		if (this.getWidth() == 0) this.pack();
		this.setLocationRelativeTo(this.getOwner());
		this.setVisible(true);
		return this.result;
	}
}
