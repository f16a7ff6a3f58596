/*
 * Tracks one study being received and shows its progress on a TaskControl. Instances arrive
 * through onStudyEvent or onUpdate and are recorded per series in uidsByKey. The first one starts
 * a background lookup of patient name, source and study date, whose callback redraws the task.
 * refreshDisplay derives counts and status: the task stays active while an image arrived in the
 * last 30 seconds or the scheduler marks the study as immediate. A one-shot timer redraws it when
 * that window closes so it can switch to done.
 */
package com.syrobex.viewer.taskmanagement;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import MelvaVo.ViewerContext;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.SeriesRequestScheduler;
import com.syrobex.viewer.dicomstorage.AeInfo;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDataModel;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;
import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Timer;

class StudyReceiveTask
{
	/**
	 * Static, so study lookups for all receive tasks share one executor with a bound of 1.
	 */
	private static BoundedExecutor executor = new BoundedExecutor(1, CallableUtilities.getDefaultThreadCache());
	private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

	/**
	 * Series instance UID to the set of SOP instance UIDs seen; the sets ignore repeated
	 * instances.
	 */
	private final Map uidsByKey;
	private final TaskControl task;
	String studyUid;
	private SeriesRequestScheduler receiveChecker;
	private Date lastReceived;
	private Date earliestReceived;
	/**
	 * Set when a lookup starts; addInstance starts a lookup only while this is false.
	 */
	private boolean loading = false;
	Date studyDate;
	private String patientName;
	private String description;

	public StudyReceiveTask(String studyUid, TaskControl task, SeriesRequestScheduler receiveChecker,
							String sourceTitle, String patientName, Date studyDate)
	{
		this.uidsByKey = new HashMap();
		this.task = task;
		this.studyUid = studyUid;
		this.receiveChecker = receiveChecker;
		// Starts at epoch 0, so any real receive time is later.
		this.lastReceived = new Date(0);
		// Starts at the task's start time, and onUpdate lowers it when an earlier instance is
		// reported.
		this.earliestReceived = new Date(task.getHandle().getStartTime());
		setDescription(sourceTitle);
		setPatientName(patientName);
		this.studyDate = studyDate;
	}

	public void touch()
	{
		lastReceived = new Date(System.currentTimeMillis());
		task.setLastActiveTime(lastReceived.getTime());
	}

	void setDescription(String srcSet)
	{
		// Blank values are ignored, so a known value is not cleared.
		if (StringCheck.isStringBlank(srcSet)) {
			return;
		}
		description = srcSet;
	}

	final void setPatientName(String pn)
	{
		if (StringCheck.isStringBlank(pn)) {
			return;
		}
		// Stored in its formatted form, ready for display.
		patientName = DicomTagFormatterUtilities.formatPatientName(pn);
	}

	public void loadStudyInfo()
	{
		// No lookup is needed once all three values are known.
		if (description != null && patientName != null && studyDate != null) {
			return;
		}

		StudyInfoLoader loader = new StudyInfoLoader(this);
		StudyInfoCallback callback = new StudyInfoCallback(this);

		loading = true;
		CallableUtilities.execute(loader, callback, Invoker.EVENT_THREAD_INVOKER, executor);
	}

	String findSourceTitle(List list)
	{
		String sourceTitle = "";
		Iterator seriesIter = list.iterator();
		while (seriesIter.hasNext()) {
			DataModel series = (DataModel) seriesIter.next();
			String title = (String) series.getProperty(DicomStorageDataModel.SOURCE_AE_TITLE);
			if (!StringCheck.isStringBlank(title)) {
				sourceTitle = title;
				break;
			}
		}
		return sourceTitle;
	}

	static String resolveSourceName(String sourceTitle)
	{
		// Returns the display name of the first configured AE whose title matches, or the title
		// itself when none matches; a blank title normally comes back as blank.
		Iterator aeIter = WorkstationPreferences.getInstance().getAeInfos().iterator();
		while (aeIter.hasNext()) {
			AeInfo ai = (AeInfo) aeIter.next();
			if (sourceTitle.equals(ai.getAeTitle())) {
				return ai.getDisplayName();
			}
		}
		return sourceTitle;
	}

	static DataModel findStudy(SeriesSearcher searcher, String uid)
		throws Exception
	{
		// Searches with a second argument of 1; any count other than exactly one gives null.
		List studies = searcher.search(studyMatch(uid), 1);
		if (studies.size() != 1) {
			return null;
		}

		return (DataModel) studies.get(0);
	}

	static Match studyMatch(String uid)
	{
		Clause clause = new Clause();
		clause.addTerm(new Term(DicomAttribute.StudyInstanceUID.getName(), Operator.EQUALS, uid));

		Match match = new Match();
		match.addClause(clause);
		return match;
	}

	public TaskControl getTask()
	{
		return task;
	}

	public void onStudyEvent(SopInstanceEvent event)
	{
		addInstance(event.getSopInstanceUid(), event.getSeriesInstanceUid(), event.getStudyInstanceUid());
		lastReceived = new Date(System.currentTimeMillis());
		refreshDisplay();
	}

	public void onUpdate(Map update)
	{
		String sopInstanceUid = (String) update.get(ReceiveTaskTracker.SOP_INSTANCE_UID);
		String seriesInstanceUid = (String) update.get(ReceiveTaskTracker.SERIES_INSTANCE_UID);
		String studyInstanceUid = (String) update.get(ReceiveTaskTracker.STUDY_INSTANCE_UID);
		setDescription((String) update.get(ReceiveTaskTracker.SOURCE_AE_TITLE));

		// The update must carry this date. It widens the received window: with last at 10:00 and
		// an instance at 10:05, last becomes 10:05, and earliest changes only for an earlier
		// instance.
		Date instanceTime = (Date) update.get("LastInstanceReceiveDate");
		lastReceived = lastReceived.getTime() < instanceTime.getTime() ? instanceTime : lastReceived;
		earliestReceived =
			earliestReceived.getTime() > instanceTime.getTime() ? instanceTime : earliestReceived;

		// Unlike onStudyEvent, this does not redraw; the caller must call refreshDisplay.
		addInstance(sopInstanceUid, seriesInstanceUid, studyInstanceUid);
	}

	/**
	 * Adds an image to the task, registering the study info if needed.
	 */
	public void addInstance(String sopInstanceUid, String seriesInstanceUid, String studyInstanceUid)
	{
		// Instances of any other study are rejected with an exception.
		if (!studyInstanceUid.equals(studyUid)) {
			throw new IllegalStateException("Study instance uids don't match. Got " + studyInstanceUid +
											" expected " + studyUid);
		}

		Set existingUids = (Set) uidsByKey.get(seriesInstanceUid);
		Set uids;
		if (existingUids == null) {
			uids = new HashSet();
		}
		else {
			uids = existingUids;
		}
		uids.add(sopInstanceUid);
		uidsByKey.put(seriesInstanceUid, uids);

		// The first instance added starts the study lookup.
		if (!loading) {
			loadStudyInfo();
		}
	}

	public void refreshDisplay()
	{
		// The AE title property shows the source description.
		task.getDataModel().setProperty(ViewerContext.AE_TITLE_PROPERTY.getModelProperty(), description);

		int total = countImages(uidsByKey);
		String date = studyDate != null ? dateFormat.format(studyDate) : "";

		if (patientName != null) {
			task.setMessage("" + patientName + " - Study date: " + date);
		}
		else {
			task.setMessage("Receiving Study...");
		}

		// No series yet: the task shows pending and the rest is skipped.
		if (uidsByKey.size() == 0) {
			task.setProgressMessage("Waiting for first image...");
			task.setStatus(TaskStatus.PENDING);
			return;
		}

		// For example, 2 series holding 5 images give "2 series, 5 images", and a single image
		// drops the "s".
		String message =
			"" + uidsByKey.size() + " series, " + total + " image" + (total > 1 ? "s" : "");
		task.setProgressMessage(message);

		// Active while the last image arrived within the past 30 seconds.
		boolean recentlyActive = (lastReceived.getTime() > (System.currentTimeMillis() - 30000));
		boolean isImmediate = receiveChecker.containsImmediateStudy(studyUid);

		if (recentlyActive && !isImmediate) {
			StudyRefreshTimerListener listener = new StudyRefreshTimerListener(this);
			// The remaining time in the 30-second window, at least 1 ms; an image 12 s ago gives
			// 18000 ms. Every redraw inside the window schedules another timer.
			int delay = (int) Math.max(1, 30000 - (System.currentTimeMillis() - lastReceived.getTime()));

			Timer timer = new Timer(delay, listener);
			timer.setRepeats(false);
			timer.start();
		}

		// Either condition keeps the task active; otherwise it is marked done.
		boolean isActive = isImmediate || recentlyActive ? true : false;

		task.setStatus(isActive ? TaskStatus.ACTIVE : TaskStatus.DONE);
		task.setLastActiveTime(lastReceived.getTime());
		// The start time shown is the earliest receive time known.
		task.setStartTime(earliestReceived.getTime());
		task.setDone(!isActive);
	}

	private int countImages(Map uidMap)
	{
		int total = 0;
		for (Iterator iter = uidMap.values().iterator(); iter.hasNext(); ) {
			Set uids = (Set) iter.next();
			total += uids.size();
		}
		return total;
	}
}
