/*
 * On each event, recomputes the toggle action's enabled and selected state for the frame's
 * currently active series view through the extender's updateToolbarState.
 */
package com.syrobex.viewer.superseries;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

class ViewChangeListener implements EventListener {

    final ViewingFrame frame;
    final SuperSeriesFrameExtender extender;

    ViewChangeListener(SuperSeriesFrameExtender extender, ViewingFrame frame) {
        this.extender = extender;
        this.frame = frame;
    }

    public void eventReceived(EventObject event) {
        extender.updateToolbarState(frame.getActiveImageSet());
    }
}
