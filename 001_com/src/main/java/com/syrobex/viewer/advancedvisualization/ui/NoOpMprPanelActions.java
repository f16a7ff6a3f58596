/*
 * MprPanelActions in which every method returns at once without effect. MprPanelActions.EMPTY
 * holds one shared instance, which a caller can pass in place of null.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;

final class NoOpMprPanelActions implements MprPanelActions {

    @Override
    public void setLayout(MprModeLayoutPanel.MprModeLayoutType type, Grid grid) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void setTransferFunction(View3DTransferFunction function) {
    }

    @Override
    public void setImagePlanes(ImagePlanes planes) {
    }

    @Override
    public void setEnabled(boolean b) {
    }
}
