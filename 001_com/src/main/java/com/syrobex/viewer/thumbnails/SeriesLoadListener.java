/*
 * Receives thumbnail-load callbacks for one SeriesThumbnailManager. On success it rebuilds that
 * manager's thumbnails, and on error it logs the series UID with the exception.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.viewer.thumbnails.provider.LoadCallback;

class SeriesLoadListener implements LoadCallback {
    final SeriesThumbnailManager series;

    SeriesLoadListener(SeriesThumbnailManager series) {
        this.series = series;
    }

    @Override
    public void onLoaded() {
        EventQueueUtilities.ensureEventDispatcherThread();
        // A manager whose dispose() has run is not reloaded.
        if (series.disposed) {
            return;
        }
        series.reload();
    }

    @Override
    public void onError(Exception ex) {
        // The error is only logged, and the current thumbnails stay as they are.
        Viewer.Util.Log.exception("Unable to load thumbnails for series: " + series.series.getSeriesInstanceUid(), ex);
    }
}
