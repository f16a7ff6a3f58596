/*
 * Coordinates searching for the results view. It runs an interactive search through the compound
 * searcher, then periodic re-searching of the same query with a status timer, and a
 * login-and-retry path when a session fails. Its helper listeners share state through package
 * fields: searchTask, lastUpdateTime, statusView, busyIndicator and settings. search cancels
 * earlier work and builds, but does not start, a periodic task for the new query;
 * SearchCallListener starts it once the search finishes, and cancelSearch stops everything.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import GuiUtilities.Util.StatusMessage;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.Timer;

class SearchController {

    private Timer refreshTimer;

    private PeriodicSearchTask periodicTask;
    /**
     * Holds either the interactive search or the pending login check; SearchCallListener clears it
     * when a search finishes.
     */
    Cancellable searchTask;
    final SearchBatcher busyIndicator;
    final SearchCallback statusView;
    final SearchOptions settings;
    /**
     * Milliseconds of the last refresh-timer start or last completed periodic round, read by
     * RefreshStatusTimerListener.
     */
    long lastUpdateTime;

    public SearchController(SearchCallback statusView, SearchBatcher busyIndicator, SearchOptions settings) {
        this.statusView = statusView;
        this.busyIndicator = busyIndicator;
        this.settings = settings;
    }

    public void search(Match query, CompoundSeriesSearcher searcher) {
        // With no searchers, earlier work is stopped and the busy indicator is not paused, since
        // no listener would resume it.
        if (searcher.getSearchers().size() == 0) {
            cancelSearch();
            statusView.showStatus(DicomSearchUtils.NO_SOURCE_STATUS);
            return;
        }
        // Built before cancelSearch, so cancelling the old task only reaches the old search's
        // listener.
        CompositeCallListener listener = createCallListener(query, searcher);
        cancelSearch();
        statusView.showStatus(DicomSearchUtils.SEARCHING_STATUS);
        // Paused here and resumed in SearchCallListener.handleFinally.
        busyIndicator.pause();
        // Replaces the periodic task that cancelSearch just stopped; it stays idle until the
        // search finishes.
        periodicTask = createPeriodicTask(query, searcher);
        // Limit 1000 with the third argument true, where the periodic search passes false.
        searchTask = searcher.search(query, 1000, true, SearchScope.SEARCH_INTERNAL, listener);
    }

    private CompositeCallListener createCallListener(Match query, CompoundSeriesSearcher searcher) {
        return new SearchCallListener(this, query, searcher);
    }

    static String connectionHelpText() {
        StringBuilder helpText = new StringBuilder(" Make sure that: ");
        helpText.append("\n - Your workstation AE title has the necessary configuration options to access the DICOM entity.");
        helpText.append("\n - The DICOM entity is properly configured with correct information.");
        helpText.append("\n - The DICOM entity is running properly.");
        return helpText.toString();
    }

    final void handleLoginRequired(DataSource source, Match query, CompoundSeriesSearcher searcher, String message) {
        String task = source.getDescription();
        String status = message + " on \"" + task + "\": unable to search from this source.";
        String taskPrompt = "Login required to continue searching on " + source.getDescription();
        showStatus(status);
        // Login is attempted only if the user confirms; otherwise the warning stays and periodic
        // searching is not restarted.
        if (statusView.askConfirm(taskPrompt, status)) {
            // Stored in searchTask so cancelSearch can cancel a pending login check; the callback
            // runs on the event thread through EVENT_THREAD_INVOKER.
            searchTask = CallableUtilities.execute(createLoginCallable(source),
                    new LoginRetryCallback(this, status, query, searcher), Invoker.EVENT_THREAD_INVOKER);
        }
    }

    void showStatus(String message) {
        statusView.showStatus(new StatusMessage(message, "/Viewer/Gui/Icons/warning.png", DicomSearchUtils.ICON_SIZE));
    }

    private Callable createLoginCallable(DataSource dataSource) {
        return new LoginCheckCallable(this, dataSource);
    }

    public void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel();
        }
        stopAll();
    }

    private void stopAll() {
        if (periodicTask != null) {
            periodicTask.stopTask();
        }
        stopRefreshTimer();
    }

    void startPeriodic(boolean notifyListener) {
        // Does nothing before the first search (no periodic task) or when periodic searching is
        // disabled.
        if (settings.isPeriodicEnabled() && periodicTask != null) {
            statusView.showStatus(DicomSearchUtils.SEARCHING_STATUS);
            startRefreshTimer();
            periodicTask.startTask(notifyListener);
        }
    }

    private PeriodicSearchTask createPeriodicTask(Match query, CompoundSeriesSearcher searcher) {
        CallListener listener = createPeriodicListener();
        AsynchronousCallable periodicTask = createPeriodicCallable(query, searcher);
        return new PeriodicSearchTask(this, listener, periodicTask);
    }

    private void startRefreshTimer() {
        // Reset so the first tick describes time measured from this start.
        lastUpdateTime = System.currentTimeMillis();
        RefreshStatusTimerListener timerListener = new RefreshStatusTimerListener(this);
        stopRefreshTimer();
        // Ticks every 10000 ms, independent of the refresh interval, so the status text is
        // refreshed every ten seconds.
        refreshTimer = new Timer(10000, timerListener);
        refreshTimer.start();
    }

    static String describeLastUpdate(long lastUpdate, long nextUpdate) {
        return "Last updated " + describeElapsed(System.currentTimeMillis() - lastUpdate) + " ago. Next update in " +
                describeElapsed(nextUpdate - System.currentTimeMillis()) + ".";
    }

    private static String describeElapsed(long elapsed) {
        // Integer division truncates: 119999 ms gives 1 minute. A negative value, such as an
        // overdue next update, gives zero or less and so "less than a minute".
        long minutes = elapsed / 60000;
        if (minutes < 1) {
            return "less than a minute";
        }
        // Strictly greater than 60, so 60 minutes prints "60 minutes" and 61 prints "more than an
        // hour".
        if (minutes > TimeUnit.HOURS.toMinutes(1))
            return "more than an hour";
        if (minutes == 1)
            return "1 minute";
        return minutes + " minutes";
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }

    /**
     * Passes true as the immediate flag, which matters only if the periodic task is not already
     * running, because startTask ignores repeated starts; the refresh timer is restarted either
     * way.
     */
    public void refreshNow() {
        startPeriodic(true);
    }

    private AsynchronousCallable createPeriodicCallable(Match query, CompoundSeriesSearcher searcher) {
        return new PeriodicSearchCallable(this, searcher, query);
    }

    private CallListener createPeriodicListener() {
        return new GlobalPeriodicSearchCallback(this);
    }
}
