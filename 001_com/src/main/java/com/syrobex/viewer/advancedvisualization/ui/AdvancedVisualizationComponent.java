package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Gui.Mainframe.BaseViewerFrame;

/**
 * The main frame's 3D tool: the tilt tool, which the 3D controls of each view ask to redraw, and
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
