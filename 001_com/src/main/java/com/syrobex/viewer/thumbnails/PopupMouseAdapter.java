/*
 * Opens the view's context menu on right-button clicks, at the click point in the clicked
 * component's coordinates; other buttons are ignored.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class PopupMouseAdapter extends MouseAdapter {

	final ThumbnailsView view;

	PopupMouseAdapter(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e)) {
			view.showContextMenu(e.getComponent(), e.getX(), e.getY());
		}
	}
}
