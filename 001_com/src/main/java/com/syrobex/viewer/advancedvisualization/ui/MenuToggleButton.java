/*
 * A toggle button that can sit inside a Swing menu as a MenuElement with no children. It ignores
 * key events and selection changes. A mouse release clicks it, and every mouse event routed to it
 * hides its parent container.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

class MenuToggleButton extends JToggleButton implements MenuElement {
	public MenuToggleButton(Action action) {
		super(action);
	}

	@Override
	public Component getComponent() {
		return this;
	}

	@Override
	public MenuElement[] getSubElements() {
		return new MenuElement[0];
	}

	@Override
	public void menuSelectionChanged(boolean isIncluded) {
	}

	@Override
	public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager) {
	}

	@Override
	public void processMouseEvent(MouseEvent event, MenuElement[] path, MenuSelectionManager manager) {
		if (event.getID() == MouseEvent.MOUSE_RELEASED) {
			doClick();
		}

		// Runs for every mouse event passed in, not only on release, so a press alone also hides
		// the enclosing container.
		Container container = getParent();
		if (container != null) {
			container.setVisible(false);
		}
	}
}
