/*
 * Callback taking a chosen MPR layout and grid for a view, plus a per-view enable check.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Layout.Grid;

public interface MprLayoutHandler {

	void onLayoutChosen(ImageView baseDataset, MprModeLayoutPanel.MprModeLayoutType type, Grid grid);

	boolean isEnabledFor(ImageView image);

}
