/*
 * Links a view to every series view in its viewing area, returning that area's list as given.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import Viewer.Gui.ViewingArea.SeriesView;

import java.util.List;

public class DefaultLinkedViewProvider implements LinkedViewProvider {

    @Override
    public List findLinkedViews(SeriesView view) {
        return view.getViewingArea().getSeriesViews();
    }
}
