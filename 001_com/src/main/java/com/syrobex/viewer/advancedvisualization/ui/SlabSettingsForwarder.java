/*
 * Wraps a filter listener so that each threshold or filter type change reaches the delegate first.
 * The custom slab button's tooltip is then refreshed, once the delegate has been updated.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

class SlabSettingsForwarder implements FilterListener {

	final FilterListener delegate;
	final CustomSlabButton button;

	SlabSettingsForwarder(CustomSlabButton button, FilterListener delegate) {
		this.button = button;
		this.delegate = delegate;
	}

	@Override
	public void setThreshold(Double threshold) {
		delegate.setThreshold(threshold);
		button.updateTooltip();
	}

	@Override
	public void setFilterType(VolumeRenderParameters.FilterType filterType) {
		delegate.setFilterType(filterType);
		button.updateTooltip();
	}

}
