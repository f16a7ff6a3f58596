package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.Mainframe.ViewerFrame2;

import com.syrobex.viewer.layout.protocol.StepHandler;
import com.syrobex.viewer.layout.protocol.StepResult;
import com.syrobex.viewer.layout.protocol.ViewportAssignment;
import com.syrobex.viewer.mammocad.MammoCadFeature;

/**
 * Step handler that turns on mammography CAD for the frame. It is always enabled.
 */
final class CadStepHandler implements StepHandler {

    @Override
    public void prepare(ViewerFrame2 viewerFrame2) {
    }

    @Override
    public StepResult apply(ViewerFrame2 viewerFrame2, ViewportAssignment activeSeriesItem) {
        MammoCadFeature.getCadController(viewerFrame2).setEnabled(true);
        return null;
    }

    @Override
    public boolean isEnabled(ViewerFrame2 viewerFrame2) {
        return true;
    }
}
