/*
 * Lets the thumbnail code look up a series by UID through an AreaSeriesSource: the UID goes
 * straight to the registry's get, and the result is cast to DataSet for the SeriesFinder contract.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.AreaSeriesSource;
import MelvaVo.DataSet;

import com.syrobex.viewer.thumbnails.provider.SeriesFinder;

final class ImageSourceProviderAdapter implements SeriesFinder {

	final AreaSeriesSource registry;

	ImageSourceProviderAdapter(final AreaSeriesSource registry) {
		this.registry = registry;
	}

	@Override
	public DataSet findSeries(final String seriesUid) {
		// Every series a series set makes is a DataSet.
		return (DataSet) registry.get(seriesUid);
	}
}
