/*
 * Runs one patient search against the web search source and returns a page of study models. call
 * first checks for cancellation and answers single patient ID searches from a result cache keyed
 * by patient ID and scope. Otherwise it builds and executes a query string, maps session and
 * access failures to exceptions, and converts the returned study records into data models.
 * Converting the results also adds each study's hidden-series models to the shared model cache.
 * Cancellation is checked once, before any work starts.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;
import DataStructures.GenericCache;
import DataStructures.Pair;

import MelvaVo.PatientSearchConfig;
import MelvaVo.SearchDataSourceWeb;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.user.SessionException;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.WeakModelCache;
import com.syrobex.viewer.patientsearch.client.search.SearchClient.SearchClientException;
import com.syrobex.viewer.patientsearch.client.search.SearchPage;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SearchCallable implements CancellableCallable {
    private static final int PROTOCOL_VERSION = 2;

    private final ViewerSession session;
    private final Match match;
    private final SearchQueryBuilder queryBuilder;
    final DataSource dataSource;
    private final WeakModelCache datasourceCache;
    private final GenericCache resultCache;
    private final SearchScope scope;
    /**
     * Volatile so that a cancel made on another thread is seen when call runs.
     */
    private volatile boolean cancelled;

    public SearchCallable(ViewerSession session, Match match, int startRow, boolean extendSession,
            SearchScope searchScope, DataSource dataSource, WeakModelCache datasourceCache,
            GenericCache resultCache) {
        this.datasourceCache = datasourceCache;
        this.match = match;
        this.session = session;
        this.dataSource = dataSource;
        PatientSearchConfig psConfig = this.session.getSearchConfig().getFileSettings();
        this.scope = searchScope;
        queryBuilder = new SearchQueryBuilder(psConfig.getModalityLabels(), psConfig.getPatientIdDelimiter(),
                extendSession, scope);
        this.resultCache = resultCache;
    }

    @Override
    public Object call() throws Exception {
        throwIfCancelled();
        // For searches that are not patient ID searches the key holds a null ID, but the key is
        // only used when isPatientIdSearch is true.
        Pair key = new Pair(getPatientId(match), scope);
        if (isPatientIdSearch(match)) {
            List results = (List) resultCache.get(key);
            if (results != null) {
                Log.trace(
                        "The IntelePACS SeriesSearcher implementation detected a patient ID search cache hit. Returning the search results from the cache. searchScope="
                                + scope + " result size=" + results.size());
                return new SearchPage(results, false);
            }
        }

        // The value passed as the session ID comes from the search configuration's query string,
        // not from the session argument.
        String sessionId = getSessionId(session);
        String query = queryBuilder.buildQuery(match);
        AppletSearchQuery searchQuery = new AppletSearchQuery(
                (SearchDataSourceWeb) session.getSearchConfig(), sessionId, appendProtocolVersion(query));
        searchQuery.execute();

        // Per the flags below, code 0 means complete results, 2 a timed-out search and 3 a search
        // that hit the result limit. All three still return whatever was received.
        int resultCode = searchQuery.getErrorCode();
        boolean resultsReceived = resultCode == 0;
        boolean resultsTimedOut = resultCode == 2;
        boolean maxResults = resultCode == 3;
        boolean expiredSession = searchQuery.isSessionExpired();
        boolean badSession = searchQuery.isBadSessionId();
        boolean restrictedAccess = searchQuery.isRestrictedAccess();

        // Session and access problems are checked before the result code, so they take precedence
        // over any results returned.
        if (expiredSession) {
            throw new SessionException(SessionException.SESSION_EXPIRED);
        } else if (badSession) {
            throw new SessionException(SessionException.BAD_SESSION_ID);
        } else if (restrictedAccess) {
            throw new SearchClientException(SearchClientException.FailureType.RESTRICTED_ACCESS,
                    searchQuery.getErrorMessage());
        }

        if (resultsReceived || resultsTimedOut || maxResults) {
            List pageList = convertResults(searchQuery.getResults());
            boolean itemsLeftToDisplay = maxResults;

            // Only complete results are cached, because a capped or timed-out page would otherwise
            // be served later as the full answer. Example: result code 3 returns a page flagged as
            // having more items and leaves the cache untouched.
            if (!itemsLeftToDisplay && !resultsTimedOut && isPatientIdSearch(match)) {
                resultCache.add(key, pageList);
            }
            return new SearchPage(pageList, itemsLeftToDisplay);

        } else if (resultCode == 1) {
            // Code 1 is reported as a general search failure; any other code becomes an I/O
            // failure whose message names the code.
            throw new SearchClientException(SearchClientException.FailureType.OTHER, searchQuery.getErrorMessage());
        } else {
            throw new IOException("Could not search from a wavelet source. Result code: " + resultCode + " "
                    + searchQuery.getErrorMessage());
        }
    }

    private List convertResults(List results) {
        // A missing result list is treated as empty, which gives an empty page rather than an
        // exception.
        if (results == null) {
            results = new ArrayList();
        }
        List pageList = CollectionUtilities.collect(results, new SearchResultTransformer(this));
        return pageList;
    }

    /**
     * Called by the result transformer with each converted study's hidden-series models; every
     * model is added to the shared cache.
     */
    final void cacheModels(List list) {
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            DataModel dataModel = (DataModel) iter.next();
            datasourceCache.add(dataModel);
        }
    }

    private String getSessionId(ViewerSession sess) {
        return ((SearchDataSourceWeb) session.getSearchConfig()).buildQueryString();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void throwIfCancelled() {
        if (cancelled) {
            throw new CancellationException("User Cancelled");
        }
    }

    /**
     * True only for one clause holding one PatientID term whose operator is EQUALS, or EXACTLYIN
     * with exactly one operand. EXACTLYIN with two IDs returns false, so that search bypasses the
     * cache.
     */
    static boolean isPatientIdSearch(Match match) {
        List clauseList = match.getClauseList();
        if (clauseList.size() != 1) {
            return false;
        }
        List termList = ((Clause) clauseList.get(0)).getTermList();
        if (termList.size() != 1) {
            return false;
        }
        Term pidTerm = (Term) termList.get(0);

        if (!pidTerm.getAttribute().equals(DicomAttribute.PatientID.getName())) {
            return false;
        } else if (pidTerm.getOperator() == Operator.EQUALS) {
            return true;
        } else if (pidTerm.getOperator() == Operator.EXACTLYIN) {
            return Operator.splitOperand(pidTerm.getValue()).size() == 1;
        }
        return false;
    }

    static String getPatientId(Match match) {
        if (!isPatientIdSearch(match)) {
            return null;
        }
        // The check above guarantees exactly one clause with exactly one term.
        Term pidTerm = match.getClauseList().get(0).getTermList().get(0);
        String pid = pidTerm.getValue();
        if (pidTerm.getOperator() == Operator.EXACTLYIN) {
            // For EXACTLYIN the single operand is used instead of the raw, unsplit value.
            pid = (String) Operator.splitOperand(pidTerm.getValue()).toArray()[0];
        }
        return pid;
    }

    private String appendProtocolVersion(String query) {
        // Example: a query ending in &Action=appletsearch gets &searchProtocolVersion=2 appended
        // after it.
        return query + "&searchProtocolVersion=" + PROTOCOL_VERSION;
    }
}
