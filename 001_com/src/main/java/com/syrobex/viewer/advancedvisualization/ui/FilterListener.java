/*
 * Receives filter type and threshold updates from the filter controls.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

interface FilterListener {

    void setFilterType(FilterType filterType);

    void setThreshold(Double threshold);
}
