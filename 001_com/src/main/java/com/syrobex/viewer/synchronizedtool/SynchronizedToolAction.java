/*
 * Menu action handler that stores its linked flag as the tool preference for the active view's
 * modality; the primary action passes true and the secondary passes false.
 */
package com.syrobex.viewer.synchronizedtool;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

class SynchronizedToolAction extends AbstractActionHandler {

    final boolean linked;
    final SynchronizedTool owner;

    SynchronizedToolAction(SynchronizedTool owner, boolean linked) {
        this.owner = owner;
        this.linked = linked;
    }

    public void executeAction(ActionEvent e) {
        owner.savePreference(SynchronizedTool.getModality(getFocusedView()), linked);
    }

    private SeriesView getFocusedView() {
        return owner.frame.getActiveImageSet();
    }
}
