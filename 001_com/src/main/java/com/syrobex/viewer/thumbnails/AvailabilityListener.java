/*
 * Callback interface that receives either the full list of series availability entries or a new
 * availability for a set of series UIDs.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public interface AvailabilityListener {
    void onEntriesUpdated(ImmutableList<SeriesAvailabilityEntry> entries);

    void onAvailabilityChanged(ImmutableSet<String> seriesUids, SeriesAvailabilityEntry.SeriesAvailability availability);
}
