/*
 * Links the window-level tool across views. Reads and writes the linked-window-level flag on
 * ModalityLayoutStore2 and turns each ImageOffsetEvent into an ImagePanAction built from the
 * event's view and its x and y offsets.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.ImageOffsetEvent;
import MelvaVo.ImagePanAction;
import MelvaVo.ImageViewAction;
import MelvaVo.ModalityLayoutStore2;
import MelvaVo.ViewerCursors;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Cursor;
import java.util.EventObject;

public class WindowLevelSynchronizationTool extends SynchronizedTool {

    public static final Cursor WINDOW_LEVEL_CURSOR = ViewerCursors.WINDOW_LEVEL_CURSOR;

    /**
     * Uses the four-argument superclass constructor, passing only the event class and the plain
     * and linked cursors, with no linked-view provider, menu type, texts or icons.
     */
    public WindowLevelSynchronizationTool(ViewingFrame frame) {

        //@formatter:off
        super(frame,
              ImageOffsetEvent.class,
              WINDOW_LEVEL_CURSOR,
              ViewerCursors.LINKED_WINDOW_LEVEL_CURSOR);
        //@formatter:on
    }

    @Override
    protected boolean isToolEnabled(ModalityLayoutStore2 layout) {
        return layout.isLinkedWindowLevel();
    }

    @Override
    protected void setToolEnabled(ModalityLayoutStore2 layout, boolean enabled) {
        layout.setLinkedWindowLevel(enabled);
    }

    protected ImageViewAction createSynchronizer(ImageOffsetEvent event) {
        return new ImagePanAction(event.getImageView(), event.getX(), event.getY());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ImageViewAction createLinkedViewHandler(EventObject eventObj) {
        // The cast relies on the event matching the ImageOffsetEvent class given to super.
        return createSynchronizer((ImageOffsetEvent)eventObj);
    }
}
