/*
 * Lists the operations a UI uses to drive a view's rendering: filter, threshold, image planes,
 * reset, enabling and layout. DEFAULT is an implementation that ignores all calls.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Layout.Grid;

import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public interface RenderControl {

    RenderControl DEFAULT = new NoOpRenderControl();

    void setFilterType(FilterType filterType);

    void setThreshold(Double threshold);

    void setImagePlanes(ImagePlanes planes);

    void reset();

    void setEnabled(boolean enabled);

    void setLayout(MprModeLayoutType type, Grid grid);
}
