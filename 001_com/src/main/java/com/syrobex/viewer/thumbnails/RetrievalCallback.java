/*
 * Retrieval listener for the thumbnail loader. It hands retrieved series to SeriesLoadingHelper
 * with a new composite load listener from the owner, then reports their UIDs as RETRIEVING.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.RetrievalListener;

import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.datasource.SeriesLoadingHelper;

import java.util.List;

class RetrievalCallback implements RetrievalListener {
    final SeriesThumbnailLoader owner;

    RetrievalCallback(SeriesThumbnailLoader owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRetrieved(List retrievedSeries) {
        SeriesLoadingHelper.loadAll(retrievedSeries, owner.createLoadListener());
        // UIDs are read from the SeriesInstanceUID property, so the retrieved elements must be
        // DataModel instances.
        ImmutableSet seriesUids = owner.collectSeriesUids(retrievedSeries);
        owner.listener.onAvailabilityChanged(seriesUids, SeriesAvailabilityEntry.SeriesAvailability.RETRIEVING);
    }
}
