/*
 * Adapts a RenderControl to MprActionHandler by forwarding reset, setEnabled, setImagePlanes and
 * setLayout unchanged. The same toolbar listeners can therefore drive either a render control or
 * an MPR panel handler.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class PanelActionsAdapter implements MprActionHandler {

    private final RenderControl target;

    @Override
    public void reset() {
        target.reset();
    }

    @Override
    public void setEnabled(boolean enabled) {
        target.setEnabled(enabled);
    }

    @Override
    public void setImagePlanes(ImagePlanes imagePlanes) {
        target.setImagePlanes(imagePlanes);
    }

    @Override
    public void setLayout(MprModeLayoutPanel.MprModeLayoutType layoutType, Grid gridLayout) {
        target.setLayout(layoutType, gridLayout);
    }
}
