/*
 * Loads a fixed set of series data models and reports the outcome for each model to a composite
 * listener. The constructor indexes the models by series instance UID, rejecting duplicates, and
 * sets up a task helper whose end-of-tasks hook finishes the composite controller. startTasks
 * queues local loads, then starts a location call whose accumulated results drive further loads.
 * Each success or failure is mapped back to its requested model by UID.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import MelvaVo.AssociatedSeriesSet;
import MelvaVo.Series2;

import Viewer.Load.SeriesLoadOutcomeListener;
import Viewer.Load.ThrottledTaskQueue;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper.TaskControllerHelperListener;
import com.syrobex.viewer.datasource.SeriesLoadingHelper;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

public class SeriesSearchController {

    /**
     * Callbacks from the helper and from the composite controller are delivered through the
     * event-thread invoker.
     */
    public static final Invoker invoker = Invoker.EVENT_THREAD_INVOKER;
    public static final ThrottledTaskQueue loader = new ThrottledTaskQueue(1);

    public static final ThrottledTaskQueue getLoader() {
        return loader;
    }
    
    public static TaskController startSearch(ViewerSession session, List models, CompositeCallListener listener) {
        SeriesSearchController controller = new SeriesSearchController(session, models, listener);
        controller.startTasks();
        return controller.getTaskController();
    }

    public static void runSearch(ViewerSession session, List models, CompositeCallListener listener) {
        SeriesSearchCompositeCall call = new SeriesSearchCompositeCall(session, models);
        // The controller is built only when the loader invokes the composite call, not here.
        loader.submitComposite(call, listener, new Object());
    }

    List dataModels;

    Viewer.Session.ViewerSession session;

    /**
     * Maps each requested series UID to its model, which lets results and failures be traced back
     * to the model; it never holds duplicate UIDs.
     */
    Map /*<String, DataModel>*/ modelsByUid;

    TaskControllerHelper taskHelper;

    AssociatedSeriesSet resultSet;

    BasicCompositeTaskController taskController;

    public final CompositeCallListener listener;

    public SeriesSearchController(ViewerSession session, List models, CompositeCallListener listener) {
        super();
        // The model list is copied, so later changes to the caller's list do not change which
        // series load.
        this.dataModels = new ArrayList(models);
        this.session = session;

        modelsByUid = new HashMap();
        Iterator iterator = models.iterator();
        while (iterator.hasNext()) {
            DataModel next = (DataModel) iterator.next();
            // A model without a UID is stored under the null key, so a second such model also
            // fails the duplicate check.
            final String seriesInstanceUid = (String) next.getProperty(DicomAttribute.SeriesInstanceUID);
            if (modelsByUid.containsKey(seriesInstanceUid)) {
                throw new IllegalStateException(" Duplicate series instance uid: " + seriesInstanceUid);
            }
            modelsByUid.put(seriesInstanceUid, next);
        }

        TaskControllerHelperListener l1 = new SearchTasksListener(this);
        // Progress passes through SearchProgressListener, which releases the view reference taken
        // in addSuccess after the caller's listener has handled it.
        this.listener = new SearchProgressListener(this, listener);

        taskHelper = new TaskControllerHelper(CallListener.NULL_LISTENER, invoker, l1);
        taskController = new BasicCompositeTaskController(taskHelper.getTaskController(), this.listener, invoker);
        resultSet = new AssociatedSeriesSet();
    }

    public void startTasks() {
        // Local loads go first and fill the result set that SearchTasksListener clears when the
        // tasks end.
        LoaderUtilities.loadEach(dataModels, session.getDatasetStore(), resultSet);

        SeriesLocationCompositeCall locateCall = new SeriesLocationCompositeCall(this);
        CompositeCallListener completionListener3 = createAccumulatingListener();
        taskHelper.startNewTask(locateCall, completionListener3);
    }

    private CompositeCallListener createAccumulatingListener() {
        return new AccumulatingCallListener(new SeriesLoadAdapter(this));
    }

    void processResults(List results) {
        if (results == null || results.isEmpty()) {
            return;
        }
        Transformer transform = new SeriesLookupTransformer(this);
        // Results that the transformer maps to null are dropped before loading, so they produce
        // neither a success nor a failure here.
        SeriesLoadingHelper.loadAll(CollectionUtilities.collectIgnoreNull(results, transform), createCompositeListener());
    }
    
    private CompositeCallListener createCompositeListener() {
        return new PartialLoadAdapter(this);
    }

    final SeriesLoadOutcomeListener createSeriesCallback() {
        return new LoadListener(this);
    }
    
    final CallListener createCallListener() {
        return new TransferErrorAdapter(this);
    }

    private void addModelFailure(Throwable throwable, DataModel seriesDataModel) {
        if (seriesDataModel == null) {
            // A missing model means the UID was never requested, and that case is rejected
            // outright.
            throw new IllegalStateException("seriesDataModel cannot be null!");
        }
        taskController.addPartialException(toException(throwable), seriesDataModel);
    }

    void addResultFailure(Throwable throwable, StudySeriesKey seriesKey2) {
        // Only the series UID of the key is used; the study part is ignored.
        addUidFailure(throwable, seriesKey2.getSeriesUid());
    }

    void addUidFailure(Throwable throwable, String transferSeriesInstanceUid) {
        addModelFailure(throwable, (DataModel) modelsByUid.get(transferSeriesInstanceUid));
    }

    private static Exception toException(Throwable throwable) {
        if (throwable instanceof Exception) {
            return (Exception) throwable;
        }
        // Errors and other throwables that are not Exceptions are wrapped, so the controller
        // always receives an Exception.
        return new RuntimeException("Unexpected throwable", throwable);
    }

    void addSuccess(Series2 dataSet) {
        DataModel model = (DataModel) modelsByUid.get(dataSet.getSeriesInstanceUid());

        if (model == null) {
            throw new IllegalStateException(
                    "Error, we tried to process a viewer Series with a series " +
                            "instance UID that we never requested: " + dataSet.getSeriesInstanceUid());
        }
        // The reference taken here is released by SearchProgressListener after the partial success
        // has been handled.
        dataSet.addViewReference();
        taskController.addPartialSuccess(dataSet, model);
    }

    public TaskController getTaskController() {
        return taskController;
    }


}
