package com.syrobex.viewer.im;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

final class PopupToggleListener extends MouseAdapter {

	private boolean popupOpen = false;

	final JButton button;
	final JPopupMenu menu;

	PopupToggleListener(final JButton button, final JPopupMenu menu) {
		super();
		this.button = button;
		this.menu = menu;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!button.isEnabled()) {
			return;
		}

		if (popupOpen) {
			menu.setVisible(false);
			popupOpen = false;
		} else {
			int x = -1 * (int)menu.getPreferredSize().getWidth() + button.getWidth();
			int y = button.getHeight();
			menu.show(button, x, y);
			popupOpen = true;
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (menu.isVisible()) {
			popupOpen = true;
		} else {
			popupOpen = false;
		}
	}

}
