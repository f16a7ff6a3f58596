/*
 * Static entry points that reach a frame's super-series state through its
 * SuperSeriesFrameExtender. Queries and toggles go to that extender's state. When the view is
 * null, its frame is null or the frame has no extender, they go to NullSuperSeriesFrameState
 * instead, which reports false and ignores toggles. updateFrame refreshes the toolbar for the
 * frame's active series view and does nothing when there is no extender.
 */
package com.syrobex.viewer.superseries;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Util.ConfigurableValue;

public class SuperSeriesController {

    public static void updateFrame(final BaseViewerFrame viewerFrame) {
        SuperSeriesFrameExtender ext = getExtender(viewerFrame);
        if (ext == null) {
            return;
        }

        ext.updateToolbarState(viewerFrame.getActiveImageSet());
    }

    public static boolean isSuperSeries(SeriesView seriesView) {
        return getFrameState(seriesView).isSuperSeries(seriesView);
    }

    public static void toggleSuperSeries(SeriesView seriesView) {
        getFrameState(seriesView).toggleSuperSeries(seriesView);
    }

    public static ConfigurableValue createToggleState(SeriesView view) {
        return new SuperSeriesStateProvider(view);
    }

    private static SuperSeriesFrameExtender getExtender(BaseViewerFrame frame) {
        if (frame == null) {
            return null;
        }

        return (SuperSeriesFrameExtender) frame.findExtender(SuperSeriesFrameExtender.class);
    }

    private static SuperSeriesState getFrameState(SeriesView view) {
        if (view == null) {
            return NullSuperSeriesFrameState.INSTANCE;
        }

        SuperSeriesFrameExtender ext = getExtender(view.getMainFrame());
        if (ext == null) {
            return NullSuperSeriesFrameState.INSTANCE;
        }

        return ext.getState();
    }

    /**
     * Null object used when no extender can be reached, so callers need no null checks.
     */
    enum NullSuperSeriesFrameState implements SuperSeriesState {
        INSTANCE;

        public boolean isSuperSeries(SeriesView seriesView) {
            return false;
        }

        public void toggleSuperSeries(SeriesView seriesView) {
        }
    }
}
