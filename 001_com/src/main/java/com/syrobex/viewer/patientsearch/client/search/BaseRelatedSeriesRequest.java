/*
 * Base for deprecated search processors that find every series related to a given list of series
 * UIDs. createSearchClient obtains a client from the session, gives it a RelatedSeriesRequest
 * built from the UIDs and the partial-match flag, and runs execute() before returning it, so the
 * caller receives a client that has already searched. Each message override turns one search
 * outcome into a short text for display and also logs a longer error line naming the series UIDs.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SearchFormConfig;

import com.syrobex.lib.logging.Debug;

import java.util.List;

@Deprecated
public abstract class BaseRelatedSeriesRequest extends SearchResultProcessor {
    protected final List seriesUids;
    protected final boolean partialMatch;

    protected BaseRelatedSeriesRequest(SearchFormConfig result, List seriesUids, boolean partialMatch, Debug debug) {
        super(result, debug);
        this.seriesUids = seriesUids;
        this.partialMatch = partialMatch;
    }

    @Override
    protected SearchClient createSearchClient() {
        getDebug().printTrace("In BaseRelatedSeriesRequest. Searching all related series for series UIDs " + seriesUids);
        SearchClient client = getSession().createClient();
        // The request must be set before execute(), since the client searches using whatever
        // request it currently holds.
        client.setRequest(new RelatedSeriesRequest(seriesUids, partialMatch));
        client.execute();
        return client;
    }

    @Override
    protected String getUnknownErrorMessage() {
        String message = "Search for related series " + seriesUids + " never started (this should not be possible!!)";
        getDebug().printError(message);
        return "Search did not start.";
    }

    @Override
    protected String getConnectionErrorMessage() {
        String message = getSearchDescription();
        getDebug().printError("Search for related series " + seriesUids + " failed: " + message);
        return "Search failed: " + message;
    }

    @Override
    protected String getNoMatchesMessage() {
        // A search with no matches goes through the connection-failure path, logging an error and
        // returning the same "Search failed" text with the search description.
        return getConnectionErrorMessage();
    }

    @Override
    protected String getTooManyResultsMessage() {
        String message = "Search for related series " + seriesUids + " failed: too many results found";
        getDebug().printError(message);
        return "Too many related series found for series " + seriesUids + '.';
    }

    @Override
    protected String getCancelledMessage() {
        String message = "Search for related series " + seriesUids + " cancelled (this should not be possible!!)";
        getDebug().printError(message);
        return "Search cancelled.";
    }

    @Override
    protected String getUnsupportedActionMessage() {
        String message = "Search for related series " + seriesUids
                + " failed: search action is unsupported. (Is the PACS pre-2-5-2?)";
        getDebug().printError(message);
        return "Search failed: incompatible PACS.";
    }
}
