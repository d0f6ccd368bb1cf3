package com.lf.commons.wizard;

import com.lf.commons.config.Configuration;

import java.awt.Component;

import javax.swing.ImageIcon;

/**
 * A page of a {@link WizardDialog}. The dialog calls, when it moves from page A to page B with
 * Next: A.pageIsHiding, A.getNextPage, A.pageBecomesHidden, B.pageAdded, B.pageBecomesShown, then
 * shows B and calls B.pageIsShowing. From B.pageBecomesShown on, the page sets the buttons.
 */
public interface WizardPage
{
	/**
	 * @return The title shown above the page.
	 */
	String getTitle();

	/**
	 * @return The short description of the page.
	 */
	String getOverviewText();

	/**
	 * @return The icon shown with the title.
	 */
	ImageIcon getIcon();

	/**
	 * @return The component shown as the page.
	 */
	Component getComponent();

	/**
	 * Called each time the dialog moves forward into the page; {@link WizardDialog#getPreviousPage()}
	 * is then the page left.
	 *
	 * @param parent The dialog.
	 */
	void pageAdded(WizardDialog parent);

	/**
	 * Called before the page is shown.
	 */
	void pageBecomesShown();

	/**
	 * Called after the page was hidden.
	 */
	void pageBecomesHidden();

	/**
	 * Called after the page was shown.
	 */
	void pageIsShowing();

	/**
	 * Called when the page is about to be left.
	 */
	void pageIsHiding();

	/**
	 * @return The page that Next shows, or null if Finish ends the wizard here.
	 */
	WizardPage getNextPage();

	/**
	 * @return The pages that may follow, or null.
	 */
	WizardPage[] getPossibleNextPages();

	/**
	 * @return The values of the page.
	 */
	Configuration getConfiguration();

	/**
	 * @param page The page that Next shows.
	 */
	void setNextPage(WizardPage page);
}
