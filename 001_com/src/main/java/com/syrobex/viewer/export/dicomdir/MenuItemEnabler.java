/*
 * Drive-ready callback. It enables the burn menu item and adds it to the extender's enabledItems,
 * so that later setEnabled calls also reach that item.
 */
package com.syrobex.viewer.export.dicomdir;

import javax.swing.JMenuItem;

class MenuItemEnabler implements WritableDriveCallback {
	final JMenuItem menuItem;
	final ExportMenuExtender owner;

	MenuItemEnabler(ExportMenuExtender extender, JMenuItem item) {
		owner = extender;
		menuItem = item;
	}

	@Override
	public void onDriveReady() {
		menuItem.setEnabled(true);
		owner.enabledItems.add(menuItem);
	}
}
