/*
 * Tracks offline studies by study UID and, on a background timer, moves each one through two
 * refresh passes: first it is queued for a location search, then its series locations are loaded
 * and its records resumed. start must be called before any refresh runs, and stop cancels the
 * timer. Other threads add and remove records and listeners through synchronized methods, while
 * refresh takes the lock only inside its helpers and calls listeners outside it. Errors from
 * either location loader go to the StringListener and to the log.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a periodic task to find out when offline studies become available
 * and updates those records with the new location.
 */
@SuppressWarnings("unchecked")
public class OfflineStudyRetriever {

    /**
     * Milliseconds between refreshes.
     */
    private static final int refreshIntervalMs = 10000;

    /**
     * Shared by all instances; each start takes the next value for its timer thread name, giving a
     * suffix of 0, then 1, and so on.
     */
    private static int timerCount = 0;
    private final SearchFormConfig searchService;
    private Timer timer;
    private TimerTask refreshTask;
    // Map<String studyUid, StudySeriesIndex>
    private Map entriesByKey;
    /**
     * StatusRefreshable objects notified once per refresh; the set ignores duplicate
     * registrations.
     */
    private Set listeners;
    /**
     * StatusWindow objects registered through addRetriever; each one is also placed in listeners.
     */
    private Set retrievers;
    private StringListener errorReporter;

    public OfflineStudyRetriever(SearchFormConfig searchService,
                                 StringListener errorReporter) {
        this.searchService = searchService;
        entriesByKey = new LinkedHashMap();
        listeners = new LinkedHashSet();
        retrievers = new LinkedHashSet();
        this.errorReporter = errorReporter;
    }

    /**
     * Calling stop first means a repeated start replaces the earlier timer instead of running two.
     * The first refresh comes 10000 ms after scheduling, then every 10000 ms after the previous
     * run.
     */
    public void start() {
        stop();
        refreshTask = createTask();
        String name = "PatientSearch-Retriever-" + timerCount++;
        timer = new Timer(name);
        timer.schedule(refreshTask, refreshIntervalMs, refreshIntervalMs);
    }

    /**
     * Does nothing before the first start. refreshTask is not cleared, so a later stop cancels the
     * same task and timer again.
     */
    public void stop() {
        if (refreshTask == null) {
            return;
        }
        refreshTask.cancel();
        timer.cancel();
        timer.purge();
    }

    private TimerTask createTask() {
        return new DelegatingTimerTask(this);
    }

    /**
     * The order matters: collectWork decides which entries are finished or need a search,
     * listeners then see the updated state, finished entries are dropped, and only then are the
     * studies queued for search passed to applyLocations. A loader status of 1 counts as failure.
     */
    final void refresh() {
        List finished = new ArrayList();
        List finishedSearch = new ArrayList();
        collectWork(finished, finishedSearch);
        notifyListeners();
        removeEntries(finished);
        SeriesLocationLoader handler = searchService.createResultsHandler();
        List locationSearchInput = firstItemsFor(finishedSearch);
        handler.applyLocations(locationSearchInput);
        if (handler.getStatus() == 1) {
            errorReporter.onValue("Error retrieving offline images");
            DebugUtilities.printError("Error getting offline studies: "
                    + handler.getErrorMessage());
        }
    }

    /**
     * Returns the first StudyRecord of each listed study. A UID with no entry, or with an index
     * holding no studies, adds nothing, so the result can be shorter than the input.
     */
    private synchronized List firstItemsFor(List finishedSearch) {
        List results = new ArrayList();
        for (Iterator it = finishedSearch.iterator(); it.hasNext();) {
            String studyUid = (String) it.next();
            StudySeriesIndex index = (StudySeriesIndex) entriesByKey.get(studyUid);
            if (index != null) {
                List /* StudyRecord */studies = index.getStudies();
                if (studies != null && studies.size() > 0) {
                    StudyRecord study = (StudyRecord) studies.get(0);
                    results.add(study);
                }
            }
        }
        return results;
    }

    /**
     * Listeners run without this object's lock held. The HashSet copy does not keep the
     * registration order of the LinkedHashSet.
     */
    private void notifyListeners() {
        Set copies;
        synchronized (this) {
            // copy to avoid synchronization book keeping during refresh calls
            copies = new HashSet(listeners);
        }
        // StatusRefreshable
        for (Iterator it = copies.iterator(); it.hasNext();) {
            StatusRefreshable listener = (StatusRefreshable) it.next();
            listener.refreshStatus();
        }
    }

    private synchronized void removeEntries(List finished) {
        // String
        for (Iterator it = finished.iterator(); it.hasNext();) {
            String studyUid = (String) it.next();
            entriesByKey.remove(studyUid);
        }
    }

    /**
     * Each entry takes two passes. On the first refresh after it is added, isCompleted is false,
     * so the entry is marked completed and its primary study UID goes to finishedSearch. On a
     * later refresh its series locations are loaded; on status 1 the error is reported and the
     * entry is kept for the next tick. Otherwise its series are resumed, and it is added to
     * finished only if its primary study is remote, so a local one stays and is reloaded on every
     * tick.
     */
    private synchronized void collectWork(List finished, List finishedSearch) {
        // StudySeriesIndex
        for (Iterator it = entriesByKey.values().iterator(); it.hasNext();) {
            StudySeriesIndex index = (StudySeriesIndex) it.next();
            if (!index.isCompleted()) {
                index.setCompleted(true);
                finishedSearch.add(index.getPrimaryStudyUid());
            } else {
                SeriesLocationLoader seriesHandler = searchService.createResultsHandler();
                Map series = index.getSeriesByUid();
                seriesHandler.loadLocations(series);
                if (seriesHandler.getStatus() == 1) {
                    errorReporter.onValue("Error getting image location information");
                    DebugUtilities.printError("Error getting series location: "
                            + seriesHandler.getErrorMessage());
                } else {
                    index.resumeAll();
                    if (index.isPrimaryStudyRemote()) {
                        finished.add(index.getPrimaryStudyUid());
                    }
                }
            }
        }
    }

    /**
     * Records that share a study UID are grouped in one StudySeriesIndex; the first record for a
     * UID creates that index.
     */
    public synchronized void addItem(StudyRecord record) {
        String key = record.getStudyUid();
        if (entriesByKey.containsKey(key)) {
            StudySeriesIndex index = (StudySeriesIndex) entriesByKey.get(key);
            index.addStudy(record);
        } else {
            StudySeriesIndex index = new StudySeriesIndex(record);
            entriesByKey.put(key, index);
        }
    }

    /**
     * An index is removed once its study count drops to zero or below; a record whose UID has no
     * entry is ignored.
     */
    public synchronized void removeItem(StudyRecord record) {
        String key = record.getStudyUid();
        if (entriesByKey.containsKey(key)) {
            StudySeriesIndex index = (StudySeriesIndex) entriesByKey.get(key);
            index.removeStudy(record);
            if (index.getStudyCount() <= 0) {
                entriesByKey.remove(key);
            }
        }
    }

    public synchronized void addListener(StatusRefreshable listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(StatusRefreshable listener) {
        listeners.remove(listener);
    }

    /**
     * The retriever must also implement StatusRefreshable, or the cast throws ClassCastException;
     * once added, it is notified on every refresh.
     */
    public synchronized void addRetriever(StatusWindow retriever) {
        retrievers.add(retriever);
        addListener((StatusRefreshable) retriever);
    }

    public synchronized void removeRetriever(StatusWindow retriever) {
        retrievers.remove(retriever);
        removeListener((StatusRefreshable) retriever);
    }

    public synchronized boolean hasEntry(String studyUid) {
        return entriesByKey.containsKey(studyUid);
    }

    /**
     * Drops every retriever whose isAutoClose returns false, removing through the iterator so the
     * loop can keep going. The listeners set is not changed, so those windows still receive
     * refreshStatus calls.
     */
    public synchronized void removeFinished() {
        for (Iterator it = retrievers.iterator(); it.hasNext();) {
            StatusWindow window = (StatusWindow) it.next();
            if (!window.isAutoClose()) {
                it.remove();
            }
        }
    }
}
