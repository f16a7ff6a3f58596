/*
 * A series popup menu that reapplies the current look and feel to itself and its items every time
 * it is shown, so theme changes made while it was hidden take effect.
 */
package com.syrobex.viewer.dicomsearch;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class SeriesPopupMenu extends JPopupMenu {

	SeriesPopupMenu(final String name) {
		super(name);
	}

	@Override
	public void show(final Component invoker, final int x, final int y) {
		SwingUtilities.updateComponentTreeUI(this);
		super.show(invoker, x, y);
	}

}// end class SeriesPopupMenu
