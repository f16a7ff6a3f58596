/*
 * Passes each filter type and threshold change to a render control, then mirrors the same value
 * into the owning panel's slab model, so the stored settings follow what was sent.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

class ParameterForwarder implements FilterListener {

    final RenderControl target;
    final SlabbingPanel owner;

    ParameterForwarder(SlabbingPanel owner, RenderControl target) {
        super();
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void setThreshold(Double threshold) {
        target.setThreshold(threshold);
        owner.slabModel.setThreshold(threshold);
    }

    @Override
    public void setFilterType(FilterType filterType) {
        target.setFilterType(filterType);
        owner.slabModel.setFilterType(filterType);
    }
}
