/*
 * Receives the Boolean produced by LoginCheckCallable. If the session was not renewed, the
 * original error is shown as a warning status. Otherwise any running work is cancelled and the
 * same query is run again with the same searcher through the controller.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class LoginRetryCallback extends CallAdapter {

    final SearchController controller;
    final String errorMessage;
    final Match searchMatch;
    final CompoundSeriesSearcher searchRequest;

    LoginRetryCallback(SearchController controller, String errorMessage, Match searchMatch, CompoundSeriesSearcher searchRequest) {
        this.controller = controller;
        this.errorMessage = errorMessage;
        this.searchMatch = searchMatch;
        this.searchRequest = searchRequest;
    }

    @Override
    public void handleSuccess(Object loggedIn) {
        // Unboxing needs a non-null Boolean, which LoginCheckCallable always returns.
        boolean isLoggedIn = (Boolean)loggedIn;
        if (!isLoggedIn) {
            // showStatus wraps the message with the warning icon.
            controller.showStatus(errorMessage);
        } else {
            Viewer.Util.Log.trace("Login successful, session has been renewed, performing same search again...");
            controller.cancelSearch();
            controller.search(searchMatch, searchRequest);
        }
    }
}
