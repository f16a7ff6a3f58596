/*
 * A callback pair notified when a series view's slice is selected or deselected; either call may
 * throw.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.SeriesView;

public interface SliceSelectionListener {

	void onSliceSelected(SeriesView seriesView) throws Exception;

	void onSliceDeselected(SeriesView seriesView) throws Exception;
}
