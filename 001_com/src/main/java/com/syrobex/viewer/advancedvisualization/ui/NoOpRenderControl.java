/*
 * Every RenderControl method has an empty body, which makes this the RenderControl.DEFAULT
 * implementation. Calls with any arguments, null included, change nothing.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

final class NoOpRenderControl implements RenderControl {

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void setThreshold(Double threshold) {

    }

    @Override
    public void setLayout(MprModeLayoutType type, Grid grid) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setImagePlanes(ImagePlanes planes) {

    }

    @Override
    public void setFilterType(FilterType filterType) {

    }
}
