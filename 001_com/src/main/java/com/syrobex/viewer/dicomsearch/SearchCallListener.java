/*
 * Listener for one interactive search across several sources. Per-source results are shown as they
 * arrive and counted, and per-source exceptions are sorted into session failures, restricted
 * access, or other errors. The partial callbacks only set fields, and handleFinally reads them
 * once. It resumes the busy indicator and picks one outcome in this order: cancelled, session
 * failure (offer login and retry), restricted access, or else start periodic searching and show a
 * truncated, no-results or done status.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import ZentaLia.Client.FindClientException;

import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SourceKey;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.patientsearch.client.search.SearchClient.SearchClientException;
import com.syrobex.viewer.patientsearch.client.search.SearchPage;

import java.util.Collections;
import java.util.List;

class SearchCallListener implements CompositeCallListener {

    final Match searchMatch;
    final CompoundSeriesSearcher searchRequest;
    final SearchController controller;
    /**
     * Set by the first page reporting more items, and never reset.
     */
    private boolean truncated;
    private boolean cancelled;
    /**
     * Source whose session expired or was invalid; if several fail, the last one wins, so only one
     * login prompt is offered.
     */
    private DataSource failedSource;
    /**
     * True when a source refused access and the settings say login is not prompted.
     */
    private boolean loginRequired;
    private String sessionMessage;
    private int resultCount;

    SearchCallListener(SearchController controller, Match query, CompoundSeriesSearcher searcher) {
        this.controller = controller;
        searchMatch = query;
        searchRequest = searcher;
        truncated = false;
        cancelled = false;
        failedSource = null;
        loginRequired = false;
        sessionMessage = "";
        resultCount = 0;
    }

    @Override
    public void handleCancel() {
        cancelled = true;
    }

    @Override
    public void handleFinally() {
        // Resumed before any early return, so it balances the pause in SearchController.search on
        // every path.
        controller.busyIndicator.resume();
        if (cancelled) {
            return;
        }
        // A session failure outranks restricted access, so the restricted status appears only when
        // no session failed.
        if (failedSource != null) {
            controller.handleLoginRequired(failedSource, searchMatch, searchRequest, sessionMessage);
            return;
        }
        if (loginRequired) {
            controller.statusView.showStatus(DicomSearchUtils.RESTRICTED_ACCESS_STATUS);
            return;
        }
        // The interactive search is finished, so the controller stops holding it; a later
        // cancelSearch then only stops periodic work.
        controller.searchTask = null;
        // false is the immediate flag for the periodic task, whereas refreshNow passes true.
        controller.startPeriodic(false);
        // Truncation outranks the result count, and the count also includes items from truncated
        // pages.
        if (truncated) {
            controller.statusView.showStatus(DicomSearchUtils.TRUNCATED_STATUS);
        }
        else {
            if (resultCount == 0) {
                controller.statusView.showStatus(DicomSearchUtils.NO_RESULTS_STATUS);
            }
            else {
                controller.statusView.showStatus(DicomSearchUtils.SEARCH_DONE_STATUS);
            }
        }
    }

    @Override
    public void handlePartialSuccess(Object result, Object searcher) {
        SearchPage page = (SearchPage)result;
        DataSource dataSource = ((SourceKey)searcher).getDataSource();
        List results = page.getItems();
        resultCount += results.size();
        controller.statusView.showResults(results, Collections.singletonList(dataSource));
        // Only the first truncated page triggers the trace and warning, so two truncated sources
        // produce one warning.
        if (page.isMore() && !truncated) {
            truncated = true;
            Viewer.Util.Log.trace("Search results from " + dataSource.getDescription() + " were truncated.");
            controller.statusView.showWarning("Your search resulted in too many studies. Please narrow your search by further defining your criteria.");
        }
    }

    @Override
    public void handlePartialException(Exception e, Object task) {
        // Session checks come before the restricted-access check, and these cases return without
        // logging an exception.
        if (DicomSearchUtils.isSessionExpired(e)) {
            DataSource source = ((SourceKey)task).getDataSource();
            Viewer.Util.Log.trace("Session expired on " + source.getDescription() + " while searching.");
            failedSource = source;
            sessionMessage = "Your session has expired";
            return;
        }
        if (DicomSearchUtils.isBadSessionId(e)) {
            DataSource source = ((SourceKey)task).getDataSource();
            Viewer.Util.Log.trace("Bad session id on " + source.getDescription() + " while searching.");
            failedSource = source;
            sessionMessage = "Invalid session";
            return;
        }
        // When the settings do prompt for login, a restricted-access error falls through to the
        // general error report.
        if (DicomSearchUtils.isRestrictedAccess(e) && !controller.settings.isLoginPrompted()) {
            loginRequired = true;
            return;
        }
        Viewer.Util.Log.exception("Error occurred while searching: " + ((SourceKey)task).getDataSource().getDescription(), e);
        // Exception types not listed below keep the empty description, so the message ends with ".
        // ".
        String description = "";
        if (e instanceof DatabaseException) {
            description = "Is DICOM service running?";
        }
        else if (e instanceof SearchClientException) {
            description = e.getMessage();
        }
        else if (e instanceof FindClientException) {
            description = SearchController.connectionHelpText();
        }
        // The message uses the source name while the log line above uses its description.
        controller.statusView.showInfo("Error occurred while searching: " + ((SourceKey)task).getDataSource().getName() + ". " + description);
    }
}
