/*
 * Carries load results into a ThumbnailManager's package-private state: a new entry list replaces
 * all panels, while availability changes go to the existing panels. Both handlers ignore calls
 * after dispose.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

class ThumbnailsCallback implements AvailabilityListener {

    ThumbnailsCallback(ThumbnailManager inStudyGroupPanel) {
        this.owner = inStudyGroupPanel;
    }

    final ThumbnailManager owner;

    @Override
    public void onEntriesUpdated(ImmutableList<SeriesAvailabilityEntry> allSeries) {
        if (owner.disposed) {
            return;
        }

        EventQueueUtilities.ensureEventDispatcherThread();

        // The old panels are released before the map is swapped, since afterwards nothing here can
        // reach them.
        owner.disposeThumbnails();
        owner.thumbnails = owner.buildThumbnails(allSeries);

        owner.notifyChanged();
    }

    @Override
    public void onAvailabilityChanged(ImmutableSet<String> seriesUids, SeriesAvailabilityEntry.SeriesAvailability availability) {
        if (owner.disposed) {
            return;
        }

        // Every uid is offered to every panel: 3 uids and 4 panels make 12 updateAvailability
        // calls.
        for (String seriesUid : seriesUids) {
            for (SeriesThumbnailPanel thumbnail : (Iterable<SeriesThumbnailPanel>) owner.thumbnails.values()) {
                thumbnail.updateAvailability(seriesUid, availability);
            }
        }
    }
}
