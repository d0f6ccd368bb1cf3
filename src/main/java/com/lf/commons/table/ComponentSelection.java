package com.lf.commons.table;

import java.awt.Component;

import javax.swing.Action;

/**
 * The components selected in a {@link TablePanel} and the actions offered for them.
 */
public class ComponentSelection
{
	/** The selected components. */
	protected Component[] components;

	/** The actions for the selected components. */
	protected Action[] actions;

	/**
	 * Creates a selection.
	 *
	 * @param components The selected components.
	 * @param actions The actions for them.
	 */
	public ComponentSelection(Component[] components, Action[] actions)
	{
		this.components = components;
		this.actions = actions;
	}

	/**
	 * Returns the selected components.
	 *
	 * @return The components, maybe empty.
	 */
	public Component[] getComponents()
	{
		return this.components;
	}

	/**
	 * Returns the actions for the selected components.
	 *
	 * @return The actions, maybe empty.
	 */
	public Action[] getActions()
	{
		return this.actions;
	}
}
