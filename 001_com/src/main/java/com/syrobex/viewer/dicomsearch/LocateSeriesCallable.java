/*
 * Runs one patient and accession search as an asynchronous call. The two stored strings become a
 * Match, a SeriesLocator is built around it with the caller's listener, and its search is started.
 * The locator's TaskController is returned so the caller can follow or cancel the search.
 * SeriesLocator.startSearch creates these calls and submits them to the shared loader.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import Viewer.Session.ViewerSession;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

final class LocateSeriesCallable implements AsynchronousCallable {

    LocateSeriesCallable(DataSource dataSource, ViewerSession session, String startUid, String endUid) {
        this.dataSource = dataSource;
        this.session = session;
        this.startUid = startUid;
        this.endUid = endUid;
    }

    @Override
    public TaskController call(CallListener listener) {
            Match match = LoaderUtilities.buildPatientAccessionMatch(startUid, endUid);
            SeriesLocator locater = new SeriesLocator(dataSource, session, match, listener);
            locater.runSearch();
            TaskController controller = locater.getTaskController();
            return controller;
    }

    final DataSource dataSource;
    final ViewerSession session;
    final String startUid;
    final String endUid;

}
