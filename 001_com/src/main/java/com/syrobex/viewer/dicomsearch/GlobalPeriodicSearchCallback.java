/*
 * Handles the outcome of one periodic search round over several data sources. The output is a map
 * from source key to either a search page or an execution exception. Pages are merged into one
 * result list and shown with the searched sources, while exceptions are logged and collected. The
 * finish time is stored on the shared controller for the refresh-status timer, and any failed
 * source cancels further periodic work and leaves a warning status.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SourceKey;
import com.syrobex.viewer.patientsearch.client.search.SearchPage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GlobalPeriodicSearchCallback extends CallAdapter {

    final SearchController controller;

    GlobalPeriodicSearchCallback(SearchController controller) {
        this.controller = controller;
    }

    @Override
    public void handleSuccess(Object output) {
        // Stamped before the map is processed, so RefreshStatusTimerListener measures the next
        // interval from when this round finished.
        controller.lastUpdateTime = System.currentTimeMillis();
        List results = new ArrayList();
        Map map = (Map)output;
        PeriodicSearchErrors errors = new PeriodicSearchErrors();
        for (Iterator keyit = map.keySet().iterator(); keyit.hasNext();) {
            SourceKey sourceKey = (SourceKey)keyit.next();
            DataSource source = sourceKey.getDataSource();
            Object result = map.get(sourceKey);
            // Each map value is either an ExecutionException or a SearchPage; any other type would
            // fail the cast in the else branch.
            if (result instanceof ExecutionException) {
                Throwable cause = ((ExecutionException)result).getCause();
                if (DicomSearchUtils.isSessionExpired(cause)) {
                    Viewer.Util.Log.warning("Periodic search on \"" + source.getDescription() + "\" produced no result since the session expired.");
                }
                else if (DicomSearchUtils.isBadSessionId(cause)) {
                    Viewer.Util.Log.warning("Periodic search on \"" + source.getDescription() + "\" produced no result since an invalid session was used.");
                }
                else {
                    Viewer.Util.Log.exception("Series searcher \"" + source.getDescription()
                            + "\" threw an exception during periodic searching.",
                            (Throwable)result);
                }
                // Every failure is recorded, expired and invalid sessions included, so any one
                // failed source ends periodic searching below.
                errors.addError(cause, source);
            }
            else {
                SearchPage searchPage = (SearchPage)result;
                results.addAll(searchPage.getItems());
            }
        }
        // The sources handed to the view come from all keys, including those whose search failed.
        List sources = CollectionUtilities.collect(map.keySet(), CompoundSeriesSearcher.unwrapSearcherTransformer);
        Viewer.Util.Log.trace("Done global periodic search.");
        controller.statusView.showResults(results, sources);
        // Results are shown before cancelling; cancelSearch also stops the refresh timer, so its
        // ticks cannot overwrite the warning status shown next.
        if (errors.hasErrors()) {
            controller.cancelSearch();
            controller.statusView.showStatus(DicomSearchUtils.warningStatus(errors.getErrorMessage()));
        }

    }

    /**
     * Per-source failures arrive inside the success map; a failure of the round as a whole shows
     * nothing.
     */
    @Override
    public void handleException(Exception e) {
    }
}
