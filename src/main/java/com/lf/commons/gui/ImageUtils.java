package com.lf.commons.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * Helpers for Swing components.
 */
public class ImageUtils
{
	/**
	 * Attaches a content provider to a component: its popup menu then offers to copy
	 * the provided content to the clipboard. A later call replaces the provider.
	 *
	 * @param c The component.
	 * @param provider The provider of the component's content.
	 */
	public static void attachContentProvider(JComponent c, ComponentContentProvider provider)
	{
		boolean first = c.getClientProperty(ComponentContentProvider.class) == null;
		c.putClientProperty(ComponentContentProvider.class, provider);
		if (!first) return;
		JPopupMenu popup = new JPopupMenu();
		JMenuItem copy = new JMenuItem("Copy");
		copy.addActionListener(ev -> copyToClipboard(
				((ComponentContentProvider) c.getClientProperty(ComponentContentProvider.class)).getContent(c)));
		popup.add(copy);
		c.setComponentPopupMenu(popup);
	}

	/**
	 * Puts a text on the system clipboard.
	 *
	 * @param text The text.
	 */
	public static void copyToClipboard(String text)
	{
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	/**
	 * Adds a menu item for each action to the menu.
	 *
	 * @param menu The menu.
	 * @param actions The actions.
	 * @param showIcons <code>false</code> to leave the actions' icons off the items.
	 */
	public static void addMenuItems(JMenu menu, Action[] actions, boolean showIcons)
	{
		for (Action action : actions)
		{
			JMenuItem item = menu.add(action);
			if (!showIcons) item.setIcon(null);
		}
	}

	/**
	 * Lets a text field take digits only.
	 *
	 * @param field The text field.
	 * @param negative Whether a leading minus sign is allowed.
	 */
	public static void installNumericFilter(JTextField field, boolean negative)
	{
		((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentFilter()
		{
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
			{
				replace(fb, offset, 0, text, attr);
			}

			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr) throws BadLocationException
			{
				StringBuilder result = new StringBuilder(fb.getDocument().getText(0, fb.getDocument().getLength()));
				result.replace(offset, offset + length, text == null ? "" : text);
				if (result.toString().matches(negative ? "-?[0-9]*" : "[0-9]*")) super.replace(fb, offset, length, text, attr);
			}
		});
	}

	/**
	 * Selects the given values in a list again, e.g. after its data was rebuilt.
	 *
	 * @param list The list.
	 * @param data The list's data.
	 * @param values The values to select.
	 */
	public static void reselectValues(JList list, Vector data, Object[] values)
	{
		list.setSelectedIndices(Arrays.stream(values).mapToInt(data::indexOf).filter(i -> i >= 0).toArray());
	}

	/**
	 * Runs the given action when Enter is pressed in one of the given fields.
	 *
	 * @param action The action.
	 * @param fields The text fields.
	 */
	public static void registerAction(Runnable action, JTextComponent[] fields)
	{
		for (JTextComponent field : fields)
		{
			field.registerKeyboardAction(ev -> action.run(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
		}
	}

	/**
	 * Selects the whole text of a field whenever it gains the focus.
	 *
	 * @param field The text field.
	 */
	public static void selectAllOnFocus(JTextComponent field)
	{
		field.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent ev)
			{
				field.selectAll();
			}
		});
	}

	/**
	 * Marks a component as holding an error by its background.
	 *
	 * @param c The component.
	 * @param error Whether it holds an error.
	 */
	public static void setErrorBackground(JComponent c, boolean error)
	{
		c.setBackground(error ? new Color(255, 200, 200) : UIManager.getColor("TextField.background"));
	}

	/**
	 * Lays out and paints a component again.
	 *
	 * @param c The component.
	 */
	public static void refreshComponent(Component c)
	{
		c.revalidate();
		c.repaint();
	}

	/**
	 * Enables or disables a container and all components in it.
	 *
	 * @param c The container.
	 * @param enabled Whether to enable.
	 */
	public static void setEnabledRecursively(Container c, boolean enabled)
	{
		c.setEnabled(enabled);
		for (Component child : c.getComponents())
		{
			if (child instanceof Container) setEnabledRecursively((Container) child, enabled);
			else child.setEnabled(enabled);
		}
	}

	/**
	 * Lays out a component again whenever the window is resized.
	 *
	 * @param c The component, e.g. a status bar.
	 * @param window The window, a dialog or frame.
	 * @return The listener, for {@link #removeResizeListener(Window, HierarchyBoundsListener)}.
	 */
	public static HierarchyBoundsListener addResizeListener(Component c, Window window)
	{
		HierarchyBoundsListener listener = new HierarchyBoundsAdapter()
		{
			public void ancestorResized(HierarchyEvent ev)
			{
				refreshComponent(c);
			}
		};
		((RootPaneContainer) window).getContentPane().addHierarchyBoundsListener(listener);
		return listener;
	}

	/**
	 * Removes a listener added by {@link #addResizeListener(Component, Window)}.
	 *
	 * @param window The window.
	 * @param listener The listener.
	 */
	public static void removeResizeListener(Window window, HierarchyBoundsListener listener)
	{
		((RootPaneContainer) window).getContentPane().removeHierarchyBoundsListener(listener);
	}
}
