/*
 * Keeps super-series mode for each cell of a frame's viewing area, addressed by the series view's
 * index in that area. Toggling flips the cell, repaints the view and fires SuperSeriesEvent. A
 * ViewingAreaPanelEvent switches every cell off through RefreshListener, unless ZoomListener has
 * set suppressRefresh because a layout zoom is still in progress.
 */
package com.syrobex.viewer.superseries;

import GuiUtilities.Event.EventListener;

import Viewer.Event.LayoutZoomEvent;
import Viewer.Event.ViewingAreaPanelEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.SeriesView;

public class SuperSeriesFrameState implements SuperSeriesState {

    private final BaseViewerFrame frame;
    private final EventListener refreshListener;
    private final EventListener zoomListener;
    /**
     * Set by ZoomListener while a LayoutZoomEvent is not done; RefreshListener checks it before
     * each refresh.
     */
    boolean suppressRefresh = false;

    public SuperSeriesFrameState(BaseViewerFrame frame) {
        this.frame = frame;
        this.refreshListener = createRefreshListener();
        this.zoomListener = createZoomListener();
        frame.addEventListener(ViewingAreaPanelEvent.class, refreshListener);
        frame.addEventListener(LayoutZoomEvent.class, zoomListener);
    }

    public boolean isSuperSeries(SeriesView seriesView) {
        if (!isValidView(seriesView)) {
            return false;
        }
        return frame.getViewingArea().isSuperSeries(getViewIndex(seriesView));
    }

    public void toggleSuperSeries(SeriesView seriesView) {
        if (!isValidView(seriesView)) {
            return;
        }
        int idx = getViewIndex(seriesView);
        frame.getViewingArea().toggleSuperSeries(idx);

        seriesView.repaint();
        frame.fireEvent(new SuperSeriesEvent(frame));
    }

    /**
     * A view counts only when it is non-null and indexInArea gives a non-negative index, so views
     * outside the area are neither queried nor toggled.
     */
    private boolean isValidView(SeriesView view) {
        if (view == null) {
            return false;
        }

        return getViewIndex(view) >= 0;
    }

    private int getViewIndex(SeriesView view) {
        return SeriesListHelper.indexInArea(view);
    }

    private EventListener createRefreshListener() {
        return new RefreshListener(this);
    }

    /**
     * Toggles off each cell that is on and fires at most one event, only if something changed. For
     * example, in a grid of size 4 with cells 1 and 3 on, both cells are toggled and a single
     * event is fired.
     */
    final void refreshSuperSeries() {
        if (frame.getViewingArea() == null) {
            return;
        }

        boolean isChanged = false;
        for (int idx = 0; idx < frame.getViewingArea().getViewingGridSize(); ++idx) {
            if (frame.getViewingArea().isSuperSeries(idx)) {
                frame.getViewingArea().toggleSuperSeries(idx);
                isChanged = true;
            }
        }

        if (isChanged) {
            frame.fireEvent(new SuperSeriesEvent(frame));
        }
    }

    private EventListener createZoomListener() {
        return new ZoomListener(this);
    }
}
