package com.lf.commons.gui;

import javax.swing.AbstractAction;

/**
 * An action offered by a tab.
 */
public abstract class TabAction extends AbstractAction
{
}
