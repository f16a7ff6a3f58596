/*
 * Answers every FilterProvider query with an inert value, none of them null: inactive, no filter
 * types, zero threshold and scale, and an UNSPECIFIED filter.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.Collections;
import java.util.List;

final class NoOpFilterProvider implements FilterProvider {

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public List getFilterTypes() {
        // This is a shared immutable list, so callers that try to add to it get
        // UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }

    @Override
    public Double getThreshold() {
        return 0D;
    }

    @Override
    public Double getScale() {
        return 0D;
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.UNSPECIFIED;
    }
}
