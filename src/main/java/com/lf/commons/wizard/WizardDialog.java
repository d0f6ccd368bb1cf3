package com.lf.commons.wizard;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.gui.StatusBar;
import com.lf.commons.i18n.LocalizedString;
import com.lf.commons.i18n.LocalizedStrings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A dialog that leads through {@link WizardPage}s with Back, Next, Finish and Cancel. The pages
 * set the buttons; the dialog keeps the pages passed with Next for Back.
 */
public class WizardDialog extends JDialog
{
	/** No button clicked yet. */
	public static final int BUTTON_NONE = 0;

	/** The Cancel button (or closing the window). */
	public static final int BUTTON_CANCEL = 1;

	/** The Back button. */
	public static final int BUTTON_BACK = 2;

	/** The Finish button. */
	public static final int BUTTON_FINISH = 3;

	/** The Next button. */
	public static final int BUTTON_NEXT = 4;

	/** The buttons. */
	protected JButton buttonBack = new JButton();
	protected JButton buttonNext = new JButton();
	protected JButton buttonFinish = new JButton();
	protected JButton buttonCancel = new JButton();

	/** The title of the current page. */
	protected JLabel labelTitle = new JLabel();

	/** Holds the component of the current page. */
	protected JPanel panelPage = new JPanel(new BorderLayout());

	/** The status bar. */
	protected StatusBar statusBar = new StatusBar();

	/** The page shown or null. */
	protected WizardPage currentPage = null;

	/** The pages left with Next, the last one on top. */
	protected Deque<WizardPage> history = new ArrayDeque<>();

	/** The button clicked last. */
	protected volatile int clickedButton = BUTTON_NONE;

	/** The button that ended the dialog. */
	protected int result = BUTTON_NONE;

	/**
	 * Creates a modal wizard; {@link #start(WizardPage)} shows its first page.
	 *
	 * @param owner The owner window or null.
	 * @param title The title of the dialog.
	 */
	@LocalizedStrings(value = {@LocalizedString(key = "BACK", text = "< Back"),
		@LocalizedString(key = "NEXT", text = "Next >"),
		@LocalizedString(key = "FINISH", text = "Finish"),
		@LocalizedString(key = "CANCEL", text = "Cancel")})
	public WizardDialog(Window owner, String title)
	{
		super(owner, title, ModalityType.APPLICATION_MODAL);
		this.buttonBack.setText(CommonsCore.getClassMessage(WizardDialog.class, "BACK"));
		this.buttonNext.setText(CommonsCore.getClassMessage(WizardDialog.class, "NEXT"));
		this.buttonFinish.setText(CommonsCore.getClassMessage(WizardDialog.class, "FINISH"));
		this.buttonCancel.setText(CommonsCore.getClassMessage(WizardDialog.class, "CANCEL"));
		this.buttonBack.addActionListener(ev -> this.back());
		this.buttonNext.addActionListener(ev -> this.next());
		this.buttonFinish.addActionListener(ev -> this.finish());
		this.buttonCancel.addActionListener(ev -> this.cancel());

		this.labelTitle.setFont(this.labelTitle.getFont().deriveFont(Font.BOLD));
		this.labelTitle.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JPanel panelTitle = new JPanel(new BorderLayout());
		panelTitle.setBackground(Color.white);
		panelTitle.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
		panelTitle.add(this.labelTitle, BorderLayout.CENTER);

		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		panelButtons.add(this.buttonBack);
		panelButtons.add(this.buttonNext);
		panelButtons.add(this.buttonFinish);
		panelButtons.add(this.buttonCancel);
		JPanel panelSouth = new JPanel(new BorderLayout());
		panelSouth.add(panelButtons, BorderLayout.CENTER);
		panelSouth.add(this.statusBar, BorderLayout.SOUTH);

		this.getContentPane().add(panelTitle, BorderLayout.NORTH);
		this.getContentPane().add(this.panelPage, BorderLayout.CENTER);
		this.getContentPane().add(panelSouth, BorderLayout.SOUTH);
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent ev)
			{
				cancel();
			}
		});
		this.setSize(720, 540);
		this.setLocationRelativeTo(owner);
	}

	/**
	 * Shows the first page; the pages left before are forgotten.
	 *
	 * @param first The first page.
	 */
	public void start(WizardPage first)
	{
		this.history.clear();
		this.result = BUTTON_NONE;
		this.showPage(first, true);
	}

	/**
	 * Shows the first page and the dialog, and waits until a modal dialog is closed.
	 *
	 * @param first The first page.
	 * @return {@link #BUTTON_FINISH} or {@link #BUTTON_CANCEL}.
	 */
	public int showWizard(WizardPage first)
	{
		this.start(first);
		this.setVisible(true);
		return this.result;
	}

	/**
	 * Moves to the current page's next page.
	 */
	public void next()
	{
		WizardPage page = this.currentPage;
		this.clickedButton = BUTTON_NEXT;
		page.pageIsHiding();
		WizardPage nextPage = page.getNextPage();
		if (nextPage == null) return;
		page.pageBecomesHidden();
		this.history.push(page);
		this.showPage(nextPage, true);
	}

	/**
	 * Moves back to the page left last.
	 */
	public void back()
	{
		if (this.history.isEmpty()) return;
		this.clickedButton = BUTTON_BACK;
		this.currentPage.pageIsHiding();
		this.currentPage.pageBecomesHidden();
		this.showPage(this.history.pop(), false);
	}

	/**
	 * Ends the wizard with Finish.
	 */
	public void finish()
	{
		this.close(BUTTON_FINISH);
	}

	/**
	 * Ends the wizard with Cancel.
	 */
	public void cancel()
	{
		this.close(BUTTON_CANCEL);
	}

	/**
	 * Leaves the current page and closes the dialog.
	 *
	 * @param button The button that ends the dialog.
	 */
	protected void close(int button)
	{
		this.clickedButton = button;
		if (this.currentPage != null)
		{
			this.currentPage.pageIsHiding();
			this.currentPage.pageBecomesHidden();
		}
		this.result = button;
		this.dispose();
	}

	/**
	 * Shows a page: sets the default buttons, then the page takes over.
	 *
	 * @param page The page.
	 * @param forward Whether the page is entered with Next (or is the first page).
	 */
	protected void showPage(WizardPage page, boolean forward)
	{
		this.currentPage = page;
		if (forward) page.pageAdded(this);
		this.setEnabledBack(!this.history.isEmpty());
		this.setEnabledForward(page, true);
		page.pageBecomesShown();
		this.panelPage.removeAll();
		this.panelPage.add(page.getComponent(), BorderLayout.CENTER);
		this.labelTitle.setText(page.getTitle());
		this.labelTitle.setIcon(page.getIcon());
		this.panelPage.revalidate();
		this.panelPage.repaint();
		page.pageIsShowing();
	}

	/**
	 * @return The button clicked last, e.g. {@link #BUTTON_NEXT}.
	 */
	public int getClickedButton()
	{
		return this.clickedButton;
	}

	/**
	 * @return The page shown or null.
	 */
	public WizardPage getCurrentPage()
	{
		return this.currentPage;
	}

	/**
	 * @return The page left last with Next, or null on the first page.
	 */
	public WizardPage getPreviousPage()
	{
		return this.history.peek();
	}

	/**
	 * @return The status bar of the dialog.
	 */
	public StatusBar getStatusBar()
	{
		return this.statusBar;
	}

	/**
	 * Enables the Back button; may be called from any thread.
	 *
	 * @param enabled Whether it is enabled.
	 */
	public void setEnabledBack(boolean enabled)
	{
		setEnabled(this.buttonBack, enabled);
	}

	/**
	 * Enables the Next button; may be called from any thread.
	 *
	 * @param enabled Whether it is enabled.
	 */
	public void setEnabledNext(boolean enabled)
	{
		setEnabled(this.buttonNext, enabled);
	}

	/**
	 * Enables Next, or Finish on the last page, while the page is the current one and complete;
	 * may be called from any thread.
	 *
	 * @param page The page.
	 * @param complete Whether the page allows going on.
	 */
	public void setEnabledForward(WizardPage page, boolean complete)
	{
		if (this.currentPage != page) return;
		this.setEnabledNext(page.getNextPage() != null && complete);
		this.setEnabledFinish(page.getNextPage() == null && complete);
	}

	/**
	 * Enables the Finish button; may be called from any thread.
	 *
	 * @param enabled Whether it is enabled.
	 */
	public void setEnabledFinish(boolean enabled)
	{
		setEnabled(this.buttonFinish, enabled);
	}

	/**
	 * Enables a button on the event dispatch thread.
	 *
	 * @param button The button.
	 * @param enabled Whether it is enabled.
	 */
	protected static void setEnabled(JButton button, boolean enabled)
	{
		if (SwingUtilities.isEventDispatchThread()) button.setEnabled(enabled);
		else SwingUtilities.invokeLater(() -> button.setEnabled(enabled));
	}
}
