/*
 * Operations on an MPR panel, including setting the transfer function. EMPTY is a shared instance
 * in which every method does nothing.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;

public interface MprPanelActions {

    MprPanelActions EMPTY = new NoOpMprPanelActions();

    void reset();

    void setImagePlanes(ImagePlanes planes);

    void setTransferFunction(View3DTransferFunction function);

    void setLayout(MprModeLayoutPanel.MprModeLayoutType type, Grid grid);

    void setEnabled(boolean b);
}
