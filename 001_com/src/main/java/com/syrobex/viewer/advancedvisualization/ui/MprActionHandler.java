/*
 * Operations a toolbar button can trigger on the MPR display: enable, change layout, select image
 * planes and reset.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

interface MprActionHandler {

    void setEnabled(boolean usingRenderControl);

    void setLayout(MprModeLayoutPanel.MprModeLayoutType layoutCount, Grid gridLayout);

    void setImagePlanes(ImagePlanes axial);

    void reset();
}
