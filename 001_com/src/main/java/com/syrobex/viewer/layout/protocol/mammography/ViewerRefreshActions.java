/*
 * Factory methods that build a repaint action for either each state's display or a whole viewing
 * area.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.ViewingArea.ViewingArea;

public class ViewerRefreshActions {

	static ViewerRefreshAction repaintSeriesAction(Iterable<MammographyViewState> iterable) {
		return new RepaintSeriesAction(iterable);
	}

	static ViewerRefreshAction repaintAreaAction(ViewingArea viewingArea) {
		return new RepaintAreaAction(viewingArea);
	}
}
