/*
 * Per-frame context that builds the five synchronized tools for a viewing frame and answers
 * queries by delegating to them. Each tool registers its own frame listeners when it is
 * constructed. The immutable list returns them in the order pan, zoom, invert scroll, window
 * level, stack.
 */
package com.syrobex.viewer.synchronizedtool;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableList;

import java.awt.Cursor;
import java.util.List;

public class DefaultSynchronizedToolController implements SynchronizedToolContext {

    private final SynchronizedTool panTool;
    private final SynchronizedTool zoomTool;
    private final SynchronizedTool scrollTool;
    private final SynchronizedTool windowLevelTool;
    private final StackSynchronizationTool linkedStackingTool;
    private final ImmutableList extenders;

    DefaultSynchronizedToolController(ViewingFrame viewerFrame) {
        panTool = new PanSynchronizationTool(viewerFrame);
        zoomTool = new ZoomSynchronizationTool(viewerFrame);
        scrollTool = new InvertSynchronizationTool(viewerFrame);
        windowLevelTool = new WindowLevelSynchronizationTool(viewerFrame);
        linkedStackingTool = new StackSynchronizationTool(viewerFrame);

        extenders = ImmutableList.of(panTool, zoomTool, scrollTool, windowLevelTool, linkedStackingTool);
    }

    public List getSynchronizedToolExtenders() {
        return extenders;
    }

    /**
     * Linked-stacking questions go to the stack tool alone.
     */
    public boolean isLinkedStackingView(SeriesView source, SeriesView destination) {
        return linkedStackingTool.isLinkedView(source, destination);
    }

    public boolean overrideLinkedStackingModeButtons() {
        return linkedStackingTool.isMultiSelectActive();
    }

    /**
     * Each cursor comes from that tool's getCursor, which depends on the view under the pointer at
     * the time of the call.
     */
    public Cursor getWindowLevelCursor() {
        return windowLevelTool.getCursor();
    }

    public Cursor getPanCursor() {
        return panTool.getCursor();
    }

    public Cursor getZoomCursor() {
        return zoomTool.getCursor();
    }
}
