/*
 * Adapts MprPanelActions to MprActionHandler by forwarding each of the four handler calls
 * unchanged to the wrapped panel. The panel's setTransferFunction cannot be reached through this
 * adapter.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class MprPanelHandler implements MprActionHandler {

    private final MprPanelActions target;

    @Override
    public void setEnabled(boolean enabled) {
        target.setEnabled(enabled);
    }

    @Override
    public void reset() {
        target.reset();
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
