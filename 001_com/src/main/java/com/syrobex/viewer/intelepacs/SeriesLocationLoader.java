/*
 * Resolves study/series keys to PACS series locations for a data source. A call first serves keys
 * from the given cache, then asks the server for the rest by series UID, and returns a list of
 * [location or exception, key] pairs. A location is wrapped with its data model when the weak
 * model cache has one. Online locations are cached for later calls, and any error during the query
 * is logged and the pairs gathered so far are returned.
 */
package com.syrobex.viewer.intelepacs;

import DataStructures.CollectionUtilities;
import DataStructures.GenericCache;

import MelvaVo.PacsSeriesLocation;
import MelvaVo.SearchDataSourceWeb;

import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.WeakModelCache;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;
import com.syrobex.viewer.patientsearch.client.search.SeriesMoverClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SeriesLocationLoader implements CancellableCallable {

    private boolean cancelled = false;
    private final SearchDataSourceWeb session;
    private final List locations;
    private final DataSource dataSource;

    private final GenericCache studyCache;
    private final WeakModelCache modelSource;

    public SeriesLocationLoader(SearchDataSourceWeb session, List locations, DataSource dataSource,
        GenericCache cache, WeakModelCache modelSource) {
        this.session = session;
        this.dataSource = dataSource;
        this.studyCache = cache;
        this.modelSource = modelSource;

        // A fixed snapshot, so later changes to the caller's list do not affect this loader.
        this.locations = Collections.unmodifiableList(new ArrayList(locations));
    }

    @Override
    public Object call() throws Exception {
        // Cancellation is checked only here, before any work starts; a cancel after this point
        // does not stop the query.
        if (cancelled) {
            return null;
        }

        List found = new ArrayList();

        try {
            // Cached keys land in found first, so the result lists cached pairs before queried
            // ones rather than in input order.
            List toQuery = splitCached(locations, found);
            if (toQuery.isEmpty()) {
                // If toQuery is empty, the entire request is satisfied by the cache
                return found;
            }

            List collectKeys = collectKeys(toQuery);

            SeriesMoverClient client = new SeriesMoverClient(session);
            List singleResults = client.filterSeries(collectKeys);
            // A null reply is treated as no location for every key, so each key becomes an
            // IOException pair.
            if (singleResults == null) {
                singleResults = Collections.nCopies(collectKeys.size(), null);
            }

            // Results are matched to toQuery by position. For example, keys k1, k2 and k3 with k1
            // cached and a reply of [locA, null] give [[cached, k1], [locA or its wrapper, k2],
            // [IOException, k3]].
            for (int i = 0; i < singleResults.size(); ++i) {
                PacsSeriesLocation result = (PacsSeriesLocation) singleResults.get(i);
                StudySeriesKey key = (StudySeriesKey) toQuery.get(i);

                found.add(resolveLocation(key, result));
            }
        } catch (Exception e) {
            DebugManager.getDefault().printException("Unexpected exception", e);
        }

        return found;
    }

    private Object[] resolveLocation(StudySeriesKey location, PacsSeriesLocation result) {
        if (result != null) {
            result.setDataSource(dataSource);
        }

        // Looked up by series UID, the same value that was sent to the server.
        DataModel associatedModel = modelSource.get(location.getSeriesUid());
        boolean failed = result == null;
        Object actual = result;

        if (failed) {
            actual = new IOException("Could not get Location for " + location);
        } else if (associatedModel != null) {
            actual = new DataModelWrapper(result, associatedModel);
        } else {
            DebugUtilities
                .printTrace("Could not find a DataModel for this SeriesLocation. "
                    + "DataSource.getSeriesSearcher().findStudies() was not used to find this Study/Series. "
                    + "Some checks will be skipped when image data is loaded.");
        }

        // Only online locations are cached, so a location with any other availability is queried
        // again on the next call.
        if (!failed && result.getAvailability().equals(AbstractSeries.ONLINE)) {
            studyCache.add(location, (PacsSeriesLocation) actual);
        }

        return pairResult(location, actual);
    }

    private Object[] pairResult(StudySeriesKey location, Object actual) {
        // Value first and key second, the order PartialResultCollector reads.
        return new Object[] { actual, location };
    }

    private List collectKeys(List toQuery) {
        return CollectionUtilities.collect(toQuery, new LocationKeyTransformer(this));
    }

    protected List splitCached(List locations, List found) {
        List toQuery = new ArrayList();

        for (StudySeriesKey k : (List<StudySeriesKey>) locations) {
            PacsSeriesLocation cached = (PacsSeriesLocation) studyCache.get(k);
            if (cached == null) {
                toQuery.add(k);
            } else {
                found.add(pairResult(k, cached));
            }
        }

        return toQuery;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
