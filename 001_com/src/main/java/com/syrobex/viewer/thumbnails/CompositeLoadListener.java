/*
 * Composite-call adapter used by the loader. It logs every failed partial load, and for each
 * successful one it reports the loaded series' UIDs to the owner's listener as ONLINE.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.collect.ImmutableSet;
import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;

import java.util.List;

class CompositeLoadListener extends CompositeCallAdapter {
    final SeriesThumbnailLoader owner;

    CompositeLoadListener(SeriesThumbnailLoader owner) {
        this.owner = owner;
    }

    @Override
    public void handlePartialException(Exception exception, Object object) {
        Viewer.Util.Log.exception("Unexpected exception", exception);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handlePartialSuccess(Object loadedObject, Object retrievedObject) {
        // The loaded object must be a list of AbstractSeries, because collectIds casts each
        // element to that type; any other element type throws ClassCastException.
        List loadedSeries = (List)loadedObject;
        ImmutableSet seriesUids = owner.collectIds(loadedSeries);
        owner.listener.onAvailabilityChanged(seriesUids, SeriesAvailabilityEntry.SeriesAvailability.ONLINE);
    }
}
