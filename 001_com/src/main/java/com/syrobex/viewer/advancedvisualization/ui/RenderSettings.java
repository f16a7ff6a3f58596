/*
 * Render settings that a toolbar applies. The filter type is fixed at VIEW3D_PARALLEL, and the
 * transfer function can be changed and starts as the library default.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

final class RenderSettings {

    private final VolumeRenderParameters.FilterType filterType = VolumeRenderParameters.FilterType.VIEW3D_PARALLEL;

    /**
     * Starting from the default means getTransferFunction returns a function before any selection
     * is made. The setter stores whatever it is given without checking it.
     */
    private View3DTransferFunction transferFunction = View3DTransferFunctions.getDefaultTransferFunction();

    private final ToolbarPanel owner;

    public RenderSettings(ToolbarPanel owner) {
        this.owner = owner;
    }

    public VolumeRenderParameters.FilterType getFilterType() {
        return filterType;
    }

    public View3DTransferFunction getTransferFunction() {
        return transferFunction;
    }

    public void setTransferFunction(View3DTransferFunction transferFunction) {
        this.transferFunction = transferFunction;
    }
}
