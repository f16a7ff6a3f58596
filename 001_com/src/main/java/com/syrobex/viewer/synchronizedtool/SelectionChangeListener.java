/*
 * On a view-area event, refreshes the tool's buttons for the event's view when that view is part
 * of the multiple selection. Otherwise it refreshes them for the frame's active series view.
 */
package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;

import Viewer.Event.FrameViewAreaEvent;
import Viewer.Gui.ViewingArea.SeriesView;

import java.util.EventObject;

class SelectionChangeListener implements EventListener {

    final SynchronizedTool owner;

    SelectionChangeListener(SynchronizedTool owner) {
        this.owner = owner;
    }

    public void eventReceived(EventObject eventObject) {
        SeriesView view = ((FrameViewAreaEvent) eventObject).getViewArea();
        boolean partOfSelection = owner.getLinkedModeController().isPartOfMultipleSelection(view);

        if (partOfSelection) {
            owner.updateForView(view);
        } else {
            owner.updateForView(owner.getFrame().getActiveImageSet());
        }
    }
}
