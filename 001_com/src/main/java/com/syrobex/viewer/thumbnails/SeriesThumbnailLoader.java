/*
 * Tracks which series in a fixed entry list are available, and drives retrieval of the rest. When
 * a load finishes, onLoaded classifies each entry as online, retrieving, offline or unknown,
 * publishes the whole list, then asks the session's archive retriever to fetch the remaining
 * series. RetrievalCallback and CompositeLoadListener call back into the package-private listener,
 * createLoadListener, collectIds and collectSeriesUids to report first RETRIEVING and then ONLINE
 * per UID. Failed locations are only passed to LoaderUtilities for error reporting.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.ArchiveRetriever;
import MelvaVo.InternalDataSource;
import MelvaVo.RetrievalListener;
import MelvaVo.DataSet;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.mainframe.load.LoadListener;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.awt.Component;
import java.util.List;

public class SeriesThumbnailLoader implements LoadListener {
    /**
     * All series this loader reports on. buildEntries iterates it as DataSet, and filterNewSeries
     * builds its lookup map from it.
     */
    private final ImmutableList seriesEntries;
    private final Viewer.Session.ViewerSession session;
    private final Component component;
    private final Viewer.Layout.ViewerLayoutManager layout;
    private final ArchiveRetriever loader;
    final AvailabilityListener listener;

    public SeriesThumbnailLoader(Viewer.Session.ViewerSession session, Component component,
                                 Viewer.Layout.ViewerLayoutManager layout, ImmutableList seriesEntries,
                                 AvailabilityListener listener) {
        this.seriesEntries = seriesEntries;
        this.session = session;
        this.component = component;
        this.layout = layout;
        this.listener = listener;
        // The retriever is taken from the session once and is used both for retrieval and for the
        // offline check.
        this.loader = this.session.getArchiveRetriever();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onFailed(List locations) {
        LoaderUtilities.reportLocationErrors(session, locations);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoaded(List loadedSeries, List remainingSeries) {
        // Both lists are read as AbstractSeries. A UID that appears in both sets counts as online,
        // because resolveAvailability checks loadedIds first.
        ImmutableSet loadedIds = collectIds(loadedSeries);
        ImmutableSet missingIds = collectIds(remainingSeries);

        // The entry list is published before retrieve is called, so RETRIEVING and ONLINE updates
        // from the callbacks come after it.
        listener.onEntriesUpdated(buildEntries(loadedIds, missingIds));
        // Before retrieval, the remaining series are converted to data models through a map built
        // from seriesEntries.
        List missingModels = filterNewSeries(remainingSeries);
        loader.retrieve(missingModels, layout, component, createRetrievalCallback());
    }

    private List filterNewSeries(List newSeriesFromFrame) {
        return LoaderUtilities.mapToDataModels(newSeriesFromFrame, LoaderUtilities.createSeriesMap(seriesEntries));
    }

    private RetrievalListener createRetrievalCallback() {
        return new RetrievalCallback(this);
    }

    final CompositeCallListener createLoadListener() {
        return new CompositeLoadListener(this);
    }

    /**
     * Builds one entry per series in seriesEntries, in the same order, so every published list has
     * the same length as seriesEntries.
     */
    private ImmutableList buildEntries(ImmutableSet loadedIds, ImmutableSet missingIds) {
        ImmutableList.Builder<SeriesAvailabilityEntry> entries = ImmutableList.builder();
        for (DataSet image : (List<DataSet>) seriesEntries) {
            SeriesAvailabilityEntry.SeriesAvailability availability =
                    resolveAvailability(loadedIds, missingIds, image);
            entries.add(new SeriesAvailabilityEntry(image, availability));
        }
        return entries.build();
    }

    private SeriesAvailabilityEntry.SeriesAvailability resolveAvailability(
            ImmutableSet loadedIds, ImmutableSet missingIds, DataSet image) {
        // Order of precedence: loaded or internally visible, then missing, then UNKNOWN for series
        // in neither list. For example, a UID in missingIds whose data source is INTERNAL_VISIBLE
        // resolves to ONLINE.
        if (isOnline(loadedIds, image)) {
            return SeriesAvailabilityEntry.SeriesAvailability.ONLINE;
        }
        if (missingIds.contains(image.getSeriesInstanceUid())) {
            return resolveOfflineState(image);
        }
        return SeriesAvailabilityEntry.SeriesAvailability.UNKNOWN;
    }

    private static boolean isOnline(ImmutableSet loadedIds, DataSet image) {
        return loadedIds.contains(image.getSeriesInstanceUid())
                || InternalDataSource.INTERNAL_VISIBLE.equals(image.getDataSource());
    }

    /**
     * Reached only for series in the remaining list. The result depends only on the study UID, so
     * all missing series of one study resolve to the same state.
     */
    private SeriesAvailabilityEntry.SeriesAvailability resolveOfflineState(DataSet image) {
        String studyUid = image.getStudy().getStudyUid();
        if (loader.isOffline(studyUid)) {
            return SeriesAvailabilityEntry.SeriesAvailability.RETRIEVING;
        }
        return SeriesAvailabilityEntry.SeriesAvailability.OFFLINE;
    }

    @SuppressWarnings("unchecked")
    final ImmutableSet collectSeriesUids(List seriesList) {
        ImmutableSet.Builder<String> uids = ImmutableSet.builder();
        for (DataModel series : (List<DataModel>)seriesList) {
            uids.add((String)series.getProperty(DicomAttribute.SeriesInstanceUID));
        }
        return uids.build();
    }

    @SuppressWarnings("unchecked")
    final ImmutableSet collectIds(List series) {
        ImmutableSet.Builder<String> ids = ImmutableSet.builder();
        for (@SuppressWarnings("rawtypes")AbstractSeries entry : (List<AbstractSeries>)series) {
            ids.add(entry.getSeriesInstanceUid());
        }
        return ids.build();
    }
}
