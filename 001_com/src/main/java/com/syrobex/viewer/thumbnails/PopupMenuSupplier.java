/*
 * Builds a new context menu on every get call from the controller and its main frame's
 * preferences, so each popup uses the preferences current when it opens.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.base.Supplier;

import javax.swing.JPopupMenu;

class PopupMenuSupplier implements Supplier {
	final ThumbnailController view;

	PopupMenuSupplier(ThumbnailController view) {
		this.view = view;
	}

	@Override
	public JPopupMenu get() {
		return createPopupMenu();
	}

	public JPopupMenu createPopupMenu() {
		return ThumbnailController.createContextMenu(view, view.mainframe.getPreferences());
	}
}
