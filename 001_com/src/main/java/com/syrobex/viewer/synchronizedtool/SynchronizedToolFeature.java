/*
 * Factory that gives each viewing frame a SynchronizedToolFrameExtender and offers static lookups
 * of that extender's context and selection model. When a frame has no such extender, the lookups
 * return null objects instead. One is a selection handler with nothing selected, the other a
 * context with no tools and no linked views, so callers can use the result without checks.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.MultipleSelectionHandler;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;

import java.awt.Cursor;
import java.util.Collections;
import java.util.List;

public class SynchronizedToolFeature extends FrameExtenderFactory {

    private static final String FEATURE_NAME = "Synchronized Tool Feature";

    public FrameExtender createExtender(ViewerFrame frame) {
        if (!frame.getFrameType().isViewingFrame()) {
            return null;
        }

        return new SynchronizedToolFrameExtender((ViewingFrame) frame);
    }

    public String getName() {
        return FEATURE_NAME;
    }

    /**
     * Reports false for this feature.
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * Both lookups search the frame's extenders by class on every call.
     */
    public static SynchronizedToolContext getSynchronizedToolController(ViewerFrame frame) {
        SynchronizedToolFrameExtender ext = (SynchronizedToolFrameExtender) frame
            .findExtender(SynchronizedToolFrameExtender.class);
        if (ext == null) {
            return NullSynchronizedToolController.INSTANCE;
        }

        return ext.getContext();
    }

    public static MultipleSelectionHandler getLinkedModeController(ViewerFrame frame) {
        SynchronizedToolFrameExtender ext = (SynchronizedToolFrameExtender) frame
            .findExtender(SynchronizedToolFrameExtender.class);
        if (ext == null) {
            return NullLinkedModeController.INSTANCE;
        }

        return ext.getSelectionModel();
    }

    /**
     * Selection handler with no selection: every query returns false or empty, and save and
     * restore do nothing.
     */
    enum NullLinkedModeController implements MultipleSelectionHandler {
        INSTANCE;

        public boolean toggleMultipleSelection(SeriesView view) {
            return false;
        }

        public boolean isPartOfMultipleSelection(SeriesView view) {
            return false;
        }

        public ImmutableSet getSelectedSeriesViews() {
            return ImmutableSet.of();
        }

        public boolean hasMultipleSelection() {
            return false;
        }

        public void restoreMultipleSelection() {
        }

        public void saveMultipleSelection() {
        }
    }

    /**
     * Context used when a frame has no extender. Its cursors fall back to the static cursors of
     * the window-level, pan and zoom tool classes.
     */
    public enum NullSynchronizedToolController implements SynchronizedToolContext {
        INSTANCE;

        public boolean overrideLinkedStackingModeButtons() {
            return false;
        }

        public List getSynchronizedToolExtenders() {
            return Collections.EMPTY_LIST;
        }

        public boolean isLinkedStackingView(SeriesView source, SeriesView destination) {
            return false;
        }

        public Cursor getWindowLevelCursor() {
            return WindowLevelSynchronizationTool.WINDOW_LEVEL_CURSOR;
        }

        public Cursor getPanCursor() {
            return PanSynchronizationTool.PAN_CURSOR;
        }

        public Cursor getZoomCursor() {
            return ZoomSynchronizationTool.ZOOM_CURSOR;
        }
    }
}
