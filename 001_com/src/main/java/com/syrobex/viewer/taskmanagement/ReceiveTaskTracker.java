/*
 * Turns incoming study traffic into one Receive task per study UID in the task registry. Three
 * sources feed the shared tasksByStudyUid map: a start-up database query for recent studies, live
 * series-queue changes from the data source, and DICOM storage events. Each goes through
 * getOrCreateTask, so a study never gets two tasks. The constructor subscribes to the data source
 * at once, but start must be called to listen for storage events, run the query and watch for
 * registry removals.
 */
package com.syrobex.viewer.taskmanagement;

import Viewer.Util.DataSourceManager;
import Viewer.Util.ExceptionDispatcher;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.SeriesQueueEvent;
import com.syrobex.viewer.datasource.SeriesQueueListener;
import com.syrobex.viewer.datasource.SeriesRequestScheduler;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;
import com.syrobex.viewer.dicomstorage.database.SeriesDatabase;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Looks at receive queue for tasks.
 */
public class ReceiveTaskTracker {

	/**
	 * The type given to every task this tracker creates.
	 */
	public static final TaskType RECEIVE_TYPE = new TaskType("Receive", "Receive");
	
	/**
	 * Study-map keys as attribute names; this class itself reads only STUDY_INSTANCE_UID.
	 */
	public static final String SOP_INSTANCE_UID = DicomAttribute.SOPInstanceUID.getName();
	public static final String SERIES_INSTANCE_UID = DicomAttribute.SeriesInstanceUID.getName();
	public static final String STUDY_INSTANCE_UID = DicomAttribute.StudyInstanceUID.getName();
	public static final String SOURCE_AE_TITLE = DicomStorageDataModel.SOURCE_AE_TITLE.getName();
	
	/**
	 * Two hours in milliseconds, 7200 * 1000 = 7,200,000; the start-up query never looks back
	 * further than this.
	 */
	private static final long RECENT_WINDOW_MILLIS = 7200 * 1000;
	
	private final TaskRegistry taskRegistry;
	
	/**
	 * Maps study UID to StudyReceiveTask; ReceiveTaskListener also reads this raw HashMap and
	 * prunes it directly.
	 */
	final Map tasksByStudyUid;

	/**
	 * The stored queue clear time; start uses it as the lower bound for the query.
	 */
	private Date latestStudyDate;

	private final SeriesRequestScheduler dataSource;

	private final SeriesQueueListener dataSourceListener;

	private DicomStorageEventListener eventListener;
	
	public ReceiveTaskTracker(TaskRegistry taskRegistry) {
		super();
		this.taskRegistry = taskRegistry;
		this.tasksByStudyUid = new HashMap();
		this.dataSource = DataSourceManager.getInstance().getDataSourceManager().getModel();
		this.dataSourceListener = createDataSourceListener();
		// Subscribed in the constructor, so queue events can reach onDataSourceEvent even before
		// start is called.
		this.dataSource.addListener(dataSourceListener);
	}
	
	private SeriesQueueListener createDataSourceListener() {
		return new DataSourceListener(this);
	}

	public void start() {
		eventListener = new DicomStorageEventListener(this);
		ExceptionDispatcher.getInstance().addListener(DicomStorageEvent.class, eventListener);
		
		latestStudyDate = WorkstationPreferences.getInstance().getQueueClearTime();
		// A missing stored time is replaced with now by markStorageUpdated, which also saves it;
		// without this, the after call below would fail on null.
		if (latestStudyDate == null) markStorageUpdated();
		
		Date recentWindowCutoff = new Date(System.currentTimeMillis() - RECENT_WINDOW_MILLIS);
		// Takes the later of the two dates. For example, a clear time 30 minutes ago against a
		// cutoff two hours ago gives the clear time, while a clear time from yesterday gives the
		// cutoff.
		Date startDate = latestStudyDate.after(recentWindowCutoff)? latestStudyDate : recentWindowCutoff;
		SeriesDatabase db = new SeriesDatabase();
		Callable query = new StudyQueryCallable(this, db, startDate);
		Invoker finisher = Invoker.EVENT_THREAD_INVOKER;
		CallAdapter handler = new QueryResultHandler(this);
		// The query runs through CallableUtilities, with the event-thread invoker as finisher, and
		// QueryResultHandler receives its result.
		CallableUtilities.execute(query, handler, finisher);
		// Registered last, after the query has been started.
		taskRegistry.addListener(new ReceiveTaskListener(this));
	}
	
	void onDataSourceEvent(SeriesQueueEvent event) {
		String studyUid = event.getStudyUid();
		StudyReceiveTask task = (StudyReceiveTask) tasksByStudyUid.get(studyUid);
		// Branch order matters: the two removal branches need an existing task, while only a newly
		// queued deferred request may create one.
		if (task != null && event.isRemoved() && event.isDeferred()) {
			// mark the task done unless the study still has immediate requests queued
			if (!dataSource.containsImmediateStudy(studyUid)) {
				task.getTask().setDone(true);
			}
		} else if (task != null && event.isRemoved() && event.isImmediate()) {
			// An immediate request has left the queue, so the display is redrawn now, and study
			// info is reloaded once the study has no immediate requests left.
			task.refreshDisplay();
			if (!dataSource.containsImmediateStudy(studyUid)) {
				task.loadStudyInfo();
			}
		} else if (event.isDeferred() && !event.isRemoved()) {
			DataModel model = event.getModel();
			if (model != null) {
				// These details only take effect if this call creates the task; a task that
				// already exists keeps what it had.
				getOrCreateTaskDetailed(studyUid,
						((DataSource) model.getProperty(DataSource.dataSourceProperty)).getName(),
						(String) model.getProperty(DicomAttribute.PatientName),
						(Date) model.getProperty(DicomAttribute.StudyDate));
			}
			// Runs even when there is no model, creating a bare task if needed, and touches the
			// task on every queued deferred request.
			getOrCreateTask(studyUid).touch();
		}
	}
	
	/**
	 * Sets the clear time to now, both in memory and in preferences, then saves the preferences
	 * off the calling thread.
	 */
	final void markStorageUpdated() {
		latestStudyDate = new Date(System.currentTimeMillis());
		WorkstationPreferences.getInstance().setQueueClearTime(latestStudyDate);
		Runnable save = new StorageRefreshRunnable(this);
		// Saving on the default thread cache keeps the caller from blocking on the save; the
		// runnable swallows any save error.
		CallableUtilities.getDefaultThreadCache().execute(save);
	}

	/**
	 * Process studies queried from the database.
	 * Make tasks for unknown studies, update them, then refresh every task's display.
	 */
	void processStudies(List studies) {
		// Each element must be a Map that holds the study UID under STUDY_INSTANCE_UID.
		for (Iterator i = studies.iterator(); i.hasNext();) {
			Map study = (Map) i.next();
			processStudy(study);
		}
		
		// Refreshes every tracked task, including tasks for studies that are not in this result.
		for (Iterator i = tasksByStudyUid.values().iterator(); i.hasNext();) {
			StudyReceiveTask task = (StudyReceiveTask) i.next();
			task.refreshDisplay();
		}
	}
	
	private void processStudy(Map study) {
		String studyUid = (String) study.get(STUDY_INSTANCE_UID);
		StudyReceiveTask task = getOrCreateTask(studyUid);
		task.onUpdate(study);
	}
	
	/**
	 * For an unknown study, this creates a task with no source, patient or date.
	 */
	StudyReceiveTask getOrCreateTask(String studyUid) {
		return getOrCreateTaskDetailed(studyUid, null, null, null);
	}
	
	private StudyReceiveTask getOrCreateTaskDetailed(String studyUid, String sourceTitle, String patientName, Date studyDate) {
		StudyReceiveTask task = (StudyReceiveTask) tasksByStudyUid.get(studyUid);
		if (task == null) {
			// Receive tasks are registered with the no-op canceller, so they report that they
			// cannot be cancelled.
			TaskControl control = taskRegistry.createTask(RECEIVE_TYPE, TaskRegistry.NO_OP_CANCELLABLE);
			task = new StudyReceiveTask(studyUid, control, dataSource, sourceTitle, patientName, studyDate);
			// Stored under the UID so later lookups for the same study return this task instead of
			// registering another.
			tasksByStudyUid.put(studyUid, task);
			task.refreshDisplay();
		}
		return task;
	}
	
}
