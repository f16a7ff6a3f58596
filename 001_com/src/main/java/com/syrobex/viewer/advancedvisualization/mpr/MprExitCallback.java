/*
 * Callback from the MPR layout strategy back to its controller. MprController creates it with
 * itself and the main frame. It re-applies the MPR-active view state when a view is displayed, and
 * it routes a request to leave the mode into exitMpr.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

class MprExitCallback implements MprCallback {

    final ViewingFrame mainFrame;
    final MprController controller;

    MprExitCallback(MprController controller, ViewingFrame mainFrame) {
        this.controller = controller;
        this.mainFrame = mainFrame;
    }

    @Override
    public void setDisplayedView(ImageView view) {
        MprController.applyViewState(view, true /* mprActive */);
    }

    @Override
    public void setMprActive(boolean active) {
        // Any call exits MPR mode. The flag only decides whether exitMpr passes the final view
        // index to the result sink.
        controller.exitMpr(mainFrame, active);
    }
}
