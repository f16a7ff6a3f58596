/*
 * Drives one request to bring a set of series online. It derives the study of each series model,
 * queues those studies with the session's offline retriever, and lets a completion listener set
 * the task controller's result or exception as statuses change. Cancelling only removes that
 * listener. The listener and the cancel callback reach into this object's package-private fields,
 * which form their shared state.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.StatusRefreshable;
import MelvaVo.StatusValue;
import MelvaVo.StudyRecord;

import Viewer.Session.ViewerSession;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.List;

class SeriesTaskManager {

    /**
     * Holds no state, so one instance serves every manager.
     */
    static final Function SERIES_OF_MODEL = new SeriesFromModelFunction();
    final Function seriesAttach;

    private final ViewerSession session;
    final BasicTaskController taskController;
    final List seriesList;
    final DataSource dataSource;
    private final List studyModels;
    private final StatusRefreshable completionListener;

    public SeriesTaskManager(ViewerSession session, List seriesList,
        DataSource dataSource, CallListener listener) {
        this.seriesAttach = new DataSourceAttachFunction(this);
        this.session = session;
        this.dataSource = dataSource;
        this.seriesList = seriesList;
        studyModels = toStudyModels(seriesList);
        taskController = new BasicTaskController(createCancellable(), listener, Invoker.EVENT_THREAD_INVOKER);
        completionListener = createCompletionListener();
    }

    /**
     * One entry per series model, so two series of the same study put that study in the list
     * twice, and the status checks below see it twice.
     */
    private static List toStudyModels(List seriesList) {
        List studyModels = new ArrayList();

        for (DataModel model : (List<DataModel>) seriesList) {
            StudyRecord study = (StudyRecord) model.getProperty(IntelePacsDataSourceProvider.STUDY_PROPERTY);
            studyModels.add(study);
        }

        return studyModels;
    }

    public TaskController getTaskController() {
        return taskController;
    }

    public void registerListeners() {
        // The listener is added first, so it is in place before the first study is queued.
        session.getOfflineRetriever().addListener(completionListener);

        for (StudyRecord study : (List<StudyRecord>) studyModels) {
            session.getOfflineRetriever().addItem(study);
        }
    }

    public Cancellable createCancellable() {
        return new TaskCancelCallback(this);
    }

    private StatusRefreshable createCompletionListener() {
        return new SeriesCompletionListener(this);
    }

    /**
     * True as soon as any study reports UNAVAILABLE.
     */
    final boolean hasUnavailableSeries() {
        for (StudyRecord study : (List<StudyRecord>) studyModels) {
            if (study.getStatus() == StatusValue.UNAVAILABLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when every study is ONLINE; an empty list counts as loaded.
     */
    final boolean allSeriesLoaded() {
        for (StudyRecord study : (List<StudyRecord>) studyModels) {
            if (study.getStatus() != StatusValue.ONLINE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Queued studies are left with the retriever; only the listener is removed.
     */
    final void unregisterListeners() {
        session.getOfflineRetriever().removeListener(completionListener);
    }
}
