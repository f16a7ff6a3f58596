/*
 * Binds one MPR layout type and grid to a handler. Selecting it stores the type as the viewer's
 * layout preference when a viewer exists, then passes the result of the stored grid's copy() to
 * the handler's setLayout.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

class MprLayoutOption implements MprLayoutChoice {

	final MprModeLayoutPanel.MprModeLayoutType layoutType;
	final MprActionHandler listener;
	final Grid grid;
	final MprModeLayoutPanel panel;

	MprLayoutOption(MprModeLayoutPanel panel, MprModeLayoutPanel.MprModeLayoutType layoutType,
			MprActionHandler listener, Grid grid) {
		this.panel = panel;
		this.layoutType = layoutType;
		this.listener = listener;
		this.grid = grid;
	}

	@Override
	public void onSelected(boolean enabled) {
		if (panel.viewer != null) {
			panel.viewer.saveLayoutPreference(layoutType);
		}
		listener.setLayout(layoutType, getGrid());
	}

	@Override
	public Grid getGrid() {
		return grid.copy();
	}

}
