/*
 * Holds a mutable filter type and threshold pair, starting at MPR_AVERAGE and 0.625. The setters
 * store any value, null included, without checks.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

final class FilterSettings {

    private com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType filterType;
    private Double threshold;
    final SlabbingPanel owner;

    public FilterSettings(SlabbingPanel owner) {
        super();
        this.owner = owner;
        filterType = FilterType.MPR_AVERAGE;
        threshold = new Double(0.625);
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public Double getThreshold() {
        return threshold;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }
}
