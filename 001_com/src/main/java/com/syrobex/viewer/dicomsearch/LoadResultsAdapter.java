/*
 * Completes a series load. On success, failures in the result map are reported to the session
 * first. The successful results are then extracted, sorted and deduplicated against the items
 * already current, and loaded into the target frame for the given studies. The result passed in
 * must be a Map.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.mainframe.load.SeriesLoadUtils;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;
import java.util.Map;

class LoadResultsAdapter extends CallAdapter {
    final ViewingFrame targetPanel;
    final LoadContext loadTarget;
    final List studies;
    final SearchResultsPane owner;

    LoadResultsAdapter(SearchResultsPane owner, ViewingFrame dataPanel, LoadContext loadTarget, List studies) {
        this.owner = owner;
        this.targetPanel = dataPanel;
        this.loadTarget = loadTarget;
        this.studies = studies;
    }

    @Override
    public void handleSuccess(Object result) {
        SeriesLoadUtils.reportLoadFailures(owner.session, ((Map) result));

        List validResults = AccumulatingCallListener.extractResults(((Map) result));
        List sortedResults = LoaderUtilities.sortAndDeduplicateSeries(validResults, LoaderUtilities.currentItems());

        SeriesLoadUtils.loadIntoFrame(targetPanel, loadTarget, sortedResults, studies);
    }
}
