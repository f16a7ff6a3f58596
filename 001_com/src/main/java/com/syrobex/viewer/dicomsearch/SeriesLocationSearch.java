/*
 * Runs in two phases that share one cancellable slot. First come grouped location calls per data
 * source, then a factory-built search over their successful results. pendingSearch holds the
 * location calls at first and is replaced by the follow-up search once SeriesLocationCallback
 * succeeds, so cancel stops whichever phase is current.
 */
package com.syrobex.viewer.dicomsearch;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.Collection;
import java.util.Map;

/**
 * Finds the locations of series and then starts a search on them through the given factory.
 */
public class SeriesLocationSearch implements Cancellable {

    private final LocatedSeriesSearchFactory searchFactory;
    final private ImmutableMap locations;

    Cancellable pendingSearch;

    public SeriesLocationSearch(Collection unlocatedSeries, LocatedSeriesSearchFactory searchFactory) {
        // Series are grouped by data source before the groups are copied into the immutable map.
        this(LoaderUtilities.groupByDataSource(Lists.newArrayList(unlocatedSeries)), searchFactory);
    }

    public SeriesLocationSearch(Map locations, LocatedSeriesSearchFactory searchFactory) {
        this.locations = ImmutableMap.copyOf(locations);
        this.searchFactory = searchFactory;
    }

    public void start() {
        SeriesLocationCallback fallThroughErrorHandler = new SeriesLocationCallback(this);
        pendingSearch = LoaderUtilities.startGroupedCalls(locations, new AccumulatingCallListener(fallThroughErrorHandler));
    }

    @Override
    public void cancel() {
        // The slot is null until start runs, and in that case cancel does nothing.
        if (pendingSearch != null) {
            pendingSearch.cancel();
        }
    }

    final Cancellable createSearch(Map results) {
        return searchFactory.createSearch(results);
    }
}
