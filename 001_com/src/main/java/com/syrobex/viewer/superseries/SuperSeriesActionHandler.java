/*
 * Handles the super-series toggle action by toggling super-series mode on the frame's active
 * series view; the extender passes it to getOrCreateAction under FEATURE_ID.
 */
package com.syrobex.viewer.superseries;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class SuperSeriesActionHandler implements ActionHandler {

    final ViewingFrame frame;
    final SuperSeriesFrameExtender extender;

    SuperSeriesActionHandler(SuperSeriesFrameExtender extender, ViewingFrame frame) {
        this.extender = extender;
        this.frame = frame;
    }

    public void handle(ActionEvent event) {
        extender.toggleSuperSeries(frame);
    }
}
