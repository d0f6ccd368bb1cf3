package com.lf.commons.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lf.commons.config.Configuration;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Job 3: the dialog drives its pages in the order the pages expect (needs a display, e.g. Xvfb). Buttons set
 * from a page's background thread: DatabaseWizardTest.
 */
class WizardDialogTest {

	/** A page that logs the dialog's calls. */
	static class Page extends JPanel implements WizardPage {
		final String name;
		final List<String> log;
		WizardPage next = null;
		WizardDialog parent = null;

		Page(String name, List<String> log) {
			this.name = name;
			this.log = log;
		}

		public void pageAdded(WizardDialog parent) {
			this.parent = parent;
			WizardPage prev = parent.getPreviousPage();
			log.add(name + ".added<" + (prev == null ? "-" : ((Page) prev).name));
		}

		public void pageBecomesShown() { log.add(name + ".shown"); }
		public void pageIsShowing() { log.add(name + ".showing"); }
		public void pageIsHiding() { log.add(name + ".hiding"); }
		public void pageBecomesHidden() { log.add(name + ".hidden" + parent.getClickedButton()); }
		public String getTitle() { return name; }
		public String getOverviewText() { return name; }
		public ImageIcon getIcon() { return null; }
		public Component getComponent() { return this; }
		public WizardPage getNextPage() { return next; }
		public WizardPage[] getPossibleNextPages() { return null; }
		public Configuration getConfiguration() { return new Configuration(); }
		public void setNextPage(WizardPage page) { next = page; }
	}

	@Test
	void nextBackAndFinishCallThePagesInOrder() throws Exception {
		List<String> log = new ArrayList<>();
		Page a = new Page("A", log), b = new Page("B", log);
		a.setNextPage(b);
		WizardDialog[] d = new WizardDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			d[0] = new WizardDialog(null, "test");
			d[0].start(a);
		});
		assertEquals(List.of("A.added<-", "A.shown", "A.showing"), log);
		assertFalse(d[0].buttonBack.isEnabled());
		assertTrue(d[0].buttonNext.isEnabled());
		assertFalse(d[0].buttonFinish.isEnabled());

		log.clear();
		SwingUtilities.invokeAndWait(() -> d[0].buttonNext.doClick());
		assertEquals(List.of("A.hiding", "A.hidden4", "B.added<A", "B.shown", "B.showing"), log);
		assertEquals("B", d[0].labelTitle.getText());
		assertTrue(d[0].buttonBack.isEnabled());
		assertFalse(d[0].buttonNext.isEnabled());
		assertTrue(d[0].buttonFinish.isEnabled());

		log.clear();
		SwingUtilities.invokeAndWait(() -> d[0].buttonBack.doClick());
		assertEquals(List.of("B.hiding", "B.hidden2", "A.shown", "A.showing"), log);
		assertEquals(null, d[0].getPreviousPage());

		log.clear();
		SwingUtilities.invokeAndWait(() -> {
			d[0].buttonNext.doClick();
			d[0].buttonFinish.doClick();
		});
		assertEquals(List.of("A.hiding", "A.hidden4", "B.added<A", "B.shown", "B.showing", "B.hiding", "B.hidden3"), log);
		assertEquals(WizardDialog.BUTTON_FINISH, d[0].getResult());
	}
}
