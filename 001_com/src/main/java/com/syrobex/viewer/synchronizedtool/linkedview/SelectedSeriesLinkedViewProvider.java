/*
 * Links a view to the current multiple selection. If the view is selected, every selected series
 * view is returned in a new mutable list; otherwise the immutable empty list is returned.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import MelvaVo.MultipleSelectionHandler;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectedSeriesLinkedViewProvider implements LinkedViewProvider {

    @Override
    public List findLinkedViews(SeriesView view) {
        // The handler is looked up from the view's frame on each call, so the result reflects the
        // selection at call time.
        MultipleSelectionHandler selectionHandler = SynchronizedToolFeature.getLinkedModeController(view.getViewingArea().getFrame());
        ImmutableSet selectedSeriesViews = selectionHandler.getSelectedSeriesViews();

        if (selectedSeriesViews.contains(view)) {
            return new ArrayList(selectedSeriesViews);
        } else {
            return Collections.EMPTY_LIST;
        }
    }
}
