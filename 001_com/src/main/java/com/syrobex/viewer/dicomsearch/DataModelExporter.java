/*
 * Exports a list of DICOM data models by chaining asynchronous tasks on one TaskControllerHelper,
 * with each task's listener starting the next task. Study models first go through
 * FindSeriesCallable and SeriesFindingListener, which produce series. Series models are then
 * deduplicated, filtered by modality, matched to data sets in the session's store, and located
 * through LoadExportSeriesCallable and LocationListener. onSeriesFound retrieves any nearline
 * series through RetrieveSeriesCallable, then DicomExporter runs, and ExportCallable finishes with
 * the handler's save task. The listeners share seriesCollection, series and exceptions through
 * package-private fields, and errors recorded with recordError are reported together as a
 * CompositeExportException.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import MelvaVo.AreaSeriesSource;
import MelvaVo.DataModelDataSet;
import MelvaVo.DataSet;
import MelvaVo.DatasetStore;
import MelvaVo.DicomExporter;
import MelvaVo.ExportResult;
import MelvaVo.ModalityFilters;
import MelvaVo.SeriesExportHandler;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper.TaskControllerHelperListener;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.export.dicomdir.StatusReporter;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

public class DataModelExporter implements Cancellable {

    /**
     * Note: the class does not retain a reference to the dataModels list. It makes a
     * copy at construction time.
     * 
     * The List must contain either all series or all study DataModels, otherwise
     * export() throws an IllegalStateException.
     */
    public DataModelExporter(ViewerSession session, List dataModels, StatusReporter statusReporter, 
            ProgressMeter progressMeter, SeriesExportHandler exportHandler, CallListener searchListener) {
        // The given meter is wrapped so that each stage can claim a fraction through
        // advanceToNextStep: .05 for locating, .85 for DicomExporter and .1 for the final save,
        // which add up to 1.0.
        this.progressMeter = new MultiStepProgressMeter(progressMeter, 1);
        this.statusReporter = statusReporter;
        this.session = session;
        this.dataModels = new ArrayList(dataModels);
        this.exportFactory = exportHandler;
        seriesCollection = new AreaSeriesSource();
        TaskControllerHelperListener taskControllerListener = new ExportTaskListener(this);
        // ExportCallListener wraps the caller's listener so that seriesCollection is emptied in
        // handleFinally before the caller's listener is told.
        CallListener startListener = new ExportCallListener(this, searchListener);
        // Every stage is started through this one helper with startNewTask, and the final result
        // or exception is set on it, so the caller's listener sees the whole chain through this
        // helper.
        taskHelper = new TaskControllerHelper(startListener, Invoker.EVENT_THREAD_INVOKER, taskControllerListener);
    }

    public void export() {
        // An empty list fails the task with a DicomSearchException; the loop below then finds
        // neither kind of model and starts nothing.
        if (dataModels.size() == 0) {
            taskHelper.setException(new DicomSearchException("Nothing to export!"));
        }
        List seriesDataModels = new ArrayList();
        List studyDataModels = new ArrayList();
        for (DataModel dataModel : (List<DataModel>) dataModels) {
            classifyModel(dataModel, seriesDataModels, studyDataModels);
        }
        if (!seriesDataModels.isEmpty() && !studyDataModels.isEmpty()) {
            throw new IllegalStateException("The List of DataModels that this object was constructed with had both "
                    + "series and study DataModels. This is not allowed.");

        } else if (seriesDataModels.size() != 0) {
            exportSeries(seriesDataModels);
        } else if (studyDataModels.size() != 0) {
            // Study models carry no series UID, so their series must be found before anything can
            // be exported.
            findSeries(studyDataModels);
        }
    }

    private void classifyModel(DataModel dataModel, List series, List studies) {
        // A model counts as a series when it has a SeriesInstanceUID property; every other model
        // is treated as a study.
        if (dataModel.getProperty(DicomAttribute.SeriesInstanceUID) != null) {
            series.add(dataModel);
        } else {
            studies.add(dataModel);
        }
    }

    private void findSeries(List dataModels) {
        statusReporter.setStatus("Finding series...");
        CallListener listener = new SeriesFindingListener(this);
        AsynchronousCallable task = new FindSeriesCallable(this, dataModels);
        // SeriesFindingListener turns the results into series and calls exportSeries only when no
        // error has been recorded.
        taskHelper.startNewTask(task, listener);
    }

    final void exportSeries(List locatableItems) {
        // Cancellation is checked here and again after the synchronous locateSeries step, the two
        // points where this method can stop without starting a task.
        if (cancelled) {
            return;
        }
        // Assigned to the series field because LoadExportSeriesCallable and onSeriesFound read it
        // later.
        series = LoaderUtilities.sortAndDeduplicateSeries(locatableItems, LoaderUtilities.currentItems());
        // Models whose DataModelDataSet fails the modality predicate are dropped, so the empty
        // check below sees only exportable series.
        series = filterExportable(series);
        if (series.size() == 0) {
            taskHelper.setException(new DicomSearchException("No exportable series found."));
            return;
        }
        statusReporter.setStatus("Finding locations...");
        // locateSeries fills seriesCollection on this thread before the location task starts.
        locateSeries(series);
        if (cancelled) {
            return;
        }
        CompositeAsynchronousCallable task = new LoadExportSeriesCallable(this);
        CallListener listener = createSeriesListener();
        // The location stage gets .05 of the overall meter, and ProgressCompositeListener moves it
        // in steps of 1/series.size() as each series finishes.
        ProgressMeter locationMeter = progressMeter.advanceToNextStep(.05);
        CompositeCallListener progressCompositeListener = createProgressListener(listener, locationMeter, series.size());
        taskHelper.startNewTask(task, progressCompositeListener);
    }

    private static List filterExportable(List items) {
        Predicate predicate = ModalityFilters.createModalityPredicate();
        Predicate filter = new ExportableFilter(predicate);
        List exportable = CollectionUtilities.filter(items, filter);
        return exportable;
    }

    private CallListener createSeriesListener() {
        return new LocationListener(this);
    }

    /**
     * Called by LocationListener and by SeriesRetrievalListener. The data sets are registered in
     * seriesCollection and grouped by key, and any NEARLINE group is mapped back by series UID to
     * the matching models in series before retrieval. With no nearline group, the export starts at
     * once.
     */
    final void onSeriesFound(List dataSets) {
        LoaderUtilities.notifyItems(dataSets, seriesCollection);
        Map groups = LoaderUtilities.groupByKey(dataSets);
        List nearlineLocations = (List) groups.get(AbstractSeries.NEARLINE);
        Map exportSeries = LoaderUtilities.createKeyMap(series);

        Transformer transformer = new ExportSeriesLookupTransformer(this, exportSeries);

        if (nearlineLocations == null) {
            startExport();
        } else {
            List prefetching = CollectionUtilities.collect(nearlineLocations, transformer);
            // When retrieval succeeds, SeriesRetrievalListener calls onSeriesFound again with the
            // retrieved data sets.
            retrieveSeries(prefetching);
        }
    }

    private void retrieveSeries(List ids) {
        statusReporter.setStatus("Retrieving series from archive...");
        CompositeAsynchronousCallable task = new RetrieveSeriesCallable(this, ids);
        CompositeCallListener loadingListener = createRetrieveListener();
        taskHelper.startNewTask(task, loadingListener);
    }

    private CompositeCallListener createRetrieveListener() {
        // The accumulating wrapper gathers each retrieval's result or exception into one map
        // before SeriesRetrievalListener sees it.
        return new AccumulatingCallListener(new SeriesRetrievalListener(this));
    }

    private static CompositeCallListener createProgressListener(CallListener wrappedListener, ProgressMeter progressMeter,
            int seriesCount) {
        // AccumulatingCallListener collects per-series outcomes into one map for the wrapped
        // listener, and ProgressCompositeListener around it moves the meter on each partial
        // outcome.
        CompositeCallListener listener = new AccumulatingCallListener(wrappedListener);
        return new ProgressCompositeListener(listener, progressMeter, seriesCount);
    }

    static void advanceProgress(ProgressMeter progressMeter, int seriesCount, int i) {
        // The cast to double keeps the division fractional: 3 of 4 finished gives 0.75, where int
        // division would give 0. exportSeries returns before this path when there are no series,
        // so seriesCount is at least 1.
        double fraction = i / (double) seriesCount;
        progressMeter.advanceMeter(fraction);
    }

    private void startExport() {
        // DicomExporter gets .85 of the meter and the helper's task controller, and
        // ExportResultListener hands its ExportResult to runExport.
        DicomExporter exporter = new DicomExporter(session, seriesCollection, exportFactory, statusReporter,
                progressMeter.advanceToNextStep(.85), taskHelper.getTaskController());
        CallListener exportListener = new ExportResultListener(this);
        AsynchronousCallable task = CallableUtilities.buildAsynchronousCallable(exporter, Invoker.EVENT_THREAD_INVOKER);
        taskHelper.startNewTask(task, exportListener);
    }

    void runExport(ExportResult result) {
        // The last .1 of the meter is filled by ExportCompletionListener when the save task
        // succeeds.
        ProgressMeter meter = progressMeter.advanceToNextStep(.1);
        Callable exportResultListenerTask = new ExportCallable(this, result);
        CallListener completionListener = new ExportCompletionListener(this, meter);
        AsynchronousCallable task = CallableUtilities.buildAsynchronousCallable(exportResultListenerTask,
                Invoker.EVENT_THREAD_INVOKER);
        taskHelper.startNewTask(task, completionListener);
    }

    /**
     * Records the error and fails the task with all errors recorded so far.
     */
    final void handleError(Exception e, String message) {
        // A DicomSearchException is recorded as it is, and any other exception is wrapped together
        // with the given message.
        if (e instanceof DicomSearchException) {
            recordError((DicomSearchException) e);
        } else {
            recordError(new DicomSearchException(message, e));
        }
        taskHelper.setException(new CompositeExportException(exceptions));
    }

    private void locateSeries(List items) {
        DatasetStore store = session.getDatasetStore();
        // Each model's series UID is looked up in the session's store. An existing data set is
        // reused; otherwise a new one is made from the model and the DataSource stored in its
        // properties.
        for (DataModel dataModel : (List<DataModel>) items) {
            String uid = (String) dataModel.getProperty(DicomAttribute.SeriesInstanceUID);
            DataSet dataSet = store.getSeries(uid);
            if (dataSet != null) {
                if (dataSet.getRemoteDataSource() == null) {
                    // A stored series without a remote data source is only logged, and it is still
                    // added.
                    DebugManager.getDefault().printError("A series found using the old \"SearchSession\" based "
                            + "engine found. This is not allowed.");
                }
                seriesCollection.add(dataSet);
            } else {
                dataSet = store.makeSeries(new DataModelDataSet(dataModel), (DataSource) dataModel.getProperty(
                        DataSource.dataSourceProperty));
                seriesCollection.add(dataSet);
            }
            // Reused and newly made data sets both have removeViewReference called.
            dataSet.removeViewReference();
        }
    }

    void recordError(DicomSearchException e) {
        DebugManager.getDefault().printException("Exception while exporting/burning:", e);
        exceptions.add(e);
    }

    @Override
    public void cancel() {
        // The controller is cancelled before the flag is set, and the flag is volatile so that a
        // later read in exportSeries on another thread sees the change.
        taskHelper.getTaskController().cancel();
        cancelled = true;
        DebugManager.getDefault().printTrace("User cancelled the export/burn.");
    }

    private ViewerSession session;
    /**
     * Shared with ExportCallListener, which clears it, and with DicomExporter, which exports from
     * it.
     */
    AreaSeriesSource seriesCollection;
    private final MultiStepProgressMeter progressMeter;
    final TaskControllerHelper taskHelper;
    private volatile boolean cancelled;
    /**
     * Appended to by recordError from this class and its listeners and not cleared in the code
     * here, so each composite exception holds every error of this exporter.
     */
    final List exceptions = new ArrayList();
    private final StatusReporter statusReporter;
    private final List dataModels;
    List series;
    /**
     * Source of the final save task created in ExportCallable; a null task is allowed there.
     */
    SeriesExportHandler exportFactory;
    
}
