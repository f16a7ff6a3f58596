package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Gui.Mainframe.BaseViewerFrame;

/**
 * The main frame's 3D tool: the tilt tool, which the oblique button of each view starts, and
 * which the frame refreshes when its series change.
 */
public class AdvancedVisualizationComponent extends TiltModeAction {

    public AdvancedVisualizationComponent(BaseViewerFrame frame) {
        super(frame);
    }

    public void refresh() {
        update();
    }
}
