/*
 * Supplies the filter choices and state a filter panel starts from; DEFAULT answers with inactive,
 * empty values.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.List;

public interface FilterProvider {

    FilterProvider DEFAULT = new NoOpFilterProvider();

    boolean isActive();

    List getFilterTypes();

    Double getThreshold();

    Double getScale();

    FilterType getFilterType();
}
