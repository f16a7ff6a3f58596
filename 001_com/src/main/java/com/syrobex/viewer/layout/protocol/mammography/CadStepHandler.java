/*
 * Step handler that switches the frame's CAD controller on when its step is entered; it applies to
 * every frame and does nothing on detach.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.layout.protocol.GlobalLock;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.StepHandler;
import com.syrobex.viewer.mammocad.MammoCadFeature;

final class CadStepHandler implements StepHandler {

    @Override
    public void detach(ViewingFrame viewerFrame2) {
    }

    @Override
    public GlobalLock enter(ViewingFrame viewerFrame2, RealizedStep activeSeriesItem) {
        // Only enter changes any state; the null return means no GlobalLock is handed back.
        MammoCadFeature.getCadController(viewerFrame2).setActive(true);
        return null;
    }

    @Override
    public boolean isApplicable(ViewingFrame viewerFrame2) {
        return true;
    }
}
