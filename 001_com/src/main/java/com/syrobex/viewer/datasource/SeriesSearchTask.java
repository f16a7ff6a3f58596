/*
 * Runs one composite series fetch for GenericSeriesSearcher. Cached series come as ready bundles
 * and run together through TasksCallable. Each pending key first runs StudySeriesCallable, and
 * SeriesSuccessHandler then starts a series task for the combined model. PartialResultListener
 * puts keyed results and exceptions into results and forwards them to listener. When the
 * TaskControllerHelper reports the end of its tasks, EndOfTasksListener sets results as the
 * overall result. startTasks must be called after construction for any task to run.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class SeriesSearchTask {

    final GenericSeriesSearcher searcher;
    /**
     * Tracks every sub-task started here; its end-of-tasks callback completes the whole search.
     */
    TaskControllerHelper taskController;
    /**
     * Ready-to-run AsynchronousCallableBundle objects for cached series, run together by
     * TasksCallable.
     */
    List seriesModels;
    /**
     * StudySeriesKey objects not found in the cache; findStudy also searches this list.
     */
    List studyModels;
    CompositeCallListener listener;
    /**
     * Maps each key to its result model or exception. PartialResultListener fills it, and it
     * becomes the overall result.
     */
    Map results;

    public SeriesSearchTask(GenericSeriesSearcher searcher, List seriesModels, List studyModels,
                            CompositeCallListener resultListener) {
        this.searcher = searcher;
        results = new HashMap();
        this.seriesModels = seriesModels;
        this.studyModels = studyModels;
        listener = resultListener;
        ForwardingCallAdapter forwardingAdapter = new ForwardingCallAdapter(this, searcher);
        EndOfTasksListener endOfTasksListener = new EndOfTasksListener(this, searcher);
        // The forwarding adapter passes cancel and finally on to listener, and endOfTasksListener
        // completes the search with results.
        taskController = new TaskControllerHelper(forwardingAdapter, Invoker.EVENT_THREAD_INVOKER, endOfTasksListener);
    }

    public TaskController getTaskController() {
        return taskController.getTaskController();
    }

    /**
     * Start the tasks
     *
     * @return the task controller of the overall task.
     * @see TaskController
     */
    public TaskController startTasks() {
        PartialResultListener partialResultListener = new PartialResultListener(this);

        // run the callables for series that were found in the cache.
        if (seriesModels.size() != 0) {
            TasksCallable tasksCallable = new TasksCallable(this);
            taskController.startNewTask(tasksCallable, partialResultListener);
        }

        // look up the study and series of keys that were not in the cache.
        if (studyModels.size() >= 0) {
            // Starts one study lookup for each pending key; with no pending keys, nothing is
            // started here.
            startStudyTasks(studyModels);
        }

        // When no task was started, for example with no keys at all, the result is set right away
        // to the empty map.
        if (taskController.isEmpty()) {
            taskController.setResult(results);
        }

        return taskController.getTaskController();
    }

    /**
     * Searches the pending keys in order by series UID and returns the first match, or null.
     * ModelToCallableTransformer uses it to attach the key to a resolved series model again.
     */
    StudySeriesKey findStudy(DataModel series) {
        String uid = (String) series.getProperty(DicomAttribute.SeriesInstanceUID);
        Iterator iterator = studyModels.iterator();
        while (iterator.hasNext()) {
            StudySeriesKey study = (StudySeriesKey)iterator.next();
            if (study.getSeriesUid().equals(uid)) {
                return study;
            }
        }
        return null;
    }

    /**
     * Each key gets its own StudySeriesCallable, wrapped to run asynchronously, and a
     * SeriesSuccessHandler bound to that key for success and failure.
     */
    private void startStudyTasks(List studies) {
        Iterator iterator = studies.iterator();
        while (iterator.hasNext()) {
            final StudySeriesKey study = (StudySeriesKey)iterator.next();
            SeriesSuccessHandler successAdapter = new SeriesSuccessHandler(this, study);
            CancellableCallable studyToSeries = new StudySeriesCallable(this, study);
            AsynchronousCallable asynchCallable = CallableUtilities.buildAsynchronousCallable(studyToSeries, Invoker.EVENT_THREAD_INVOKER);
            taskController.startNewTask(asynchCallable, successAdapter);
        }
    }

    /**
     * Called by SeriesSuccessHandler once a key is resolved. It adds a task to the same helper
     * that EndOfTasksListener watches, and its results go through a new PartialResultListener.
     */
    final void startSeriesTasks(List series) {
        ModelToCallableTransformer transformer = new ModelToCallableTransformer(this);
        CompositeSeriesCallable callable = new CompositeSeriesCallable(this, series, transformer);
        PartialResultListener partialResultListener = new PartialResultListener(this);
        taskController.startNewTask(callable, partialResultListener);
    }
}
