/*
 * Mirrors the outgoing series stored in the database as send tasks in a TaskRegistry. A repeating
 * Swing timer calls refresh, which loads all series on a background executor and passes the list
 * to updateEntries through the event-thread invoker. Series are grouped by creation date, each
 * date maps to one task, and the combined state of a group sets that task's status, progress and
 * messages. entriesByDate is the date-to-task map shared with the cancellables and closures, and
 * each update replaces it whole. Removing tasks from the registry deletes their series in the
 * background, and cancelling a task cancels its series; both also cancel any running refresh.
 */
package com.syrobex.viewer.taskmanagement;

import DataStructures.CollectionUtilities;

import MelvaVo.ViewerContext;

import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Executor;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries.StoreState;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.Timer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class SendTaskManager
{
	public static final boolean ENABLED = true;

	/**
	 * 10 seconds between refreshes.
	 */
	private static final int REFRESH_INTERVAL_MS = 10000;
	static final TaskType SEND_TASK_KIND = new TaskType("Send to", "Send");
	private static final DecimalFormat COUNT_FORMAT = new DecimalFormat("0");

	static {
		COUNT_FORMAT.setDecimalSeparatorAlwaysShown(false);
	}

	private static final Transformer SEND_FILTER = new SendTaskFilter();

	/**
	 * Creation date to TaskControl. Keys equal task start times, because getOrCreateTask sets the
	 * start time from the date and removeEntries rebuilds the Date from that start time.
	 */
	Map entriesByDate = new HashMap();

	private final TaskRegistry taskManager;
	private TaskController refreshController;
	private Timer refreshTimer;
	private final Executor executor;

	public SendTaskManager(TaskRegistry taskManager)
	{
		this.taskManager = taskManager;
		// Shared by refresh loads and by runInBackground deletes and cancels, with a bound of 1.
		executor = new BoundedExecutor(1, CallableUtilities.getDefaultThreadCache());
		// Lets this class react when the registry removes tasks, so the matching series get
		// deleted.
		this.taskManager.addListener(new TaskListChangeListener(this));
	}

	public void start()
	{
		// Stopping first means a second start does not leave an older timer running.
		stop();

		refreshTimer = new Timer(REFRESH_INTERVAL_MS, new RefreshTimerListener(this));
		// Coalescing delivers a single tick when several queued ticks back up.
		refreshTimer.setCoalesce(true);
		refreshTimer.setRepeats(true);
		// No initial delay, so the first refresh fires as soon as the timer starts.
		refreshTimer.setInitialDelay(0);
		refreshTimer.start();
	}

	public void stop()
	{
		if (refreshTimer != null) {
			refreshTimer.stop();
		}

		cancelRefresh();
	}

	public void refresh()
	{
		// Keeps at most one list load outstanding by cancelling the previous one first.
		cancelRefresh();

		TaskListUpdateCallback callback =
			new TaskListUpdateCallback(this, "Unexpected exception while updating the task list");

		// The result reaches TaskListUpdateCallback through EVENT_THREAD_INVOKER, which then calls
		// updateEntries.
		refreshController =
			CallableUtilities.execute(new SeriesListLoader(this), callback, Invoker.EVENT_THREAD_INVOKER,
									  executor);
	}

	void removeEntries(List removedTasks)
	{
		// Only send-kind tasks are handled; tasks of other kinds that were removed are ignored.
		List entriesToRemove = CollectionUtilities.collectIgnoreNull(removedTasks, SEND_FILTER);

		for (Iterator iter = entriesToRemove.iterator(); iter.hasNext(); ) {
			TaskHandle entry = (TaskHandle) iter.next();
			// Rebuilds the key from the start time, which holds the same millisecond value as the
			// creation date.
			entriesByDate.remove(new Date(entry.getStartTime()));
		}

		deleteEntries(entriesToRemove);
	}

	private void deleteEntries(List entriesToRemove)
	{
		runInBackground(new SeriesDeleteCallable(this, entriesToRemove),
						"Error deleting outgoing series entry");
		// A load that started before the delete would still include these series and would create
		// new tasks for dates already dropped from the map, so it is cancelled.
		cancelRefresh();
	}

	final void updateEntries(List allSeries)
	{
		// Creation date to the list of series with that date; for example, three series created at
		// t1 and one at t2 give {t1: [a, b, c], t2: [d]}.
		Map groupedSeries =
			CollectionUtilities.groupRelated(allSeries, new CreatedOnTransformer(this),
											 new IdentityTransformer(this));

		Map updatedEntries = new HashMap();
		// For each date, the closure reuses the task from the old map or creates one, then fills
		// updatedEntries.
		SeriesGroupClosure updateEachEntryClosure = new SeriesGroupClosure(this, updatedEntries, groupedSeries);
		CollectionUtils.forAllDo(groupedSeries.keySet(), updateEachEntryClosure);

		// Dates that no longer appear in the loaded list drop out of the map here.
		entriesByDate = updatedEntries;
	}

	void updateTask(List entryList, TaskControl task)
	{
		// Cancelled tasks are left untouched, so later loads do not overwrite their cancelled
		// status.
		if (task.getHandle().isCancelled()) {
			return;
		}

		int completed = countFinished(entryList);
		long updateTime = latestUpdateTime(entryList, task);

		// The destination title shown is taken from the first series of the group.
		OutgoingSeries firstSeries = (OutgoingSeries) entryList.get(0);
		String aeTitle = firstSeries.getAeInfo().getDisplayName();

		task.setLastActiveTime(updateTime);
		task.setMessage(entryList.size() + " series");
		task.setProgressVisible(false);
		task.getDataModel().setProperty(ViewerContext.AE_TITLE_PROPERTY.getModelProperty(), aeTitle);

		StoreState state = aggregateState(entryList);
		applyState(task, state, completed, entryList);
	}

	/**
	 * Returns the largest of the task's current last-active time and the lastUpdated time of every
	 * series, so the value never moves backward; for example, a task at 100 with series at 90 and
	 * 120 gives 120.
	 */
	private long latestUpdateTime(List entries, TaskControl task)
	{
		long oldestUpdate = task.getHandle().getLastActiveTime();

		for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
			OutgoingSeries series = (OutgoingSeries) iter.next();
			oldestUpdate = Math.max(oldestUpdate, series.getLastUpdated().getTime());
		}
		return oldestUpdate;
	}

	/**
	 * Counts series in a finished state, FAILED or SENT, which gives the progress numerator; for
	 * example, 3 sent, 1 failed and 2 pending give 4.
	 */
	private int countFinished(List<OutgoingSeries> entries)
	{
		int successes = 0;
		for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
			OutgoingSeries series = (OutgoingSeries) iter.next();

			if (series.getState() == OutgoingSeries.FAILED ||
				series.getState() == OutgoingSeries.SENT) {
				++successes;
			}
		}
		return successes;
	}

	/**
	 * The first series that is CANCELED, SENDING or IMPORTING decides the result straight away, so
	 * list order picks among those states. Otherwise pending mixed with finished series gives
	 * SENDING, pending alone gives PENDING, any failure gives FAILED, and all sent gives SENT; for
	 * example, [SENT, PENDING] gives SENDING and [SENT, FAILED] gives FAILED.
	 */
	private StoreState aggregateState(List entries)
	{
		boolean hasPending = false;
		boolean hasFailure = false;
		boolean hasSuccess = false;

		for (Iterator iter = entries.iterator(); iter.hasNext(); ) {
			OutgoingSeries series = (OutgoingSeries) iter.next();
			if (series.getState() == OutgoingSeries.CANCELED) {
				return OutgoingSeries.CANCELED;
			}

			if (series.getState() == OutgoingSeries.SENDING) {
				return OutgoingSeries.SENDING;
			}

			if (series.getState() == OutgoingSeries.IMPORTING) {
				return OutgoingSeries.IMPORTING;
			}

			if (series.getState() == OutgoingSeries.PENDING) {
				hasPending = true;
			}

			if (series.getState() == OutgoingSeries.FAILED) {
				hasFailure = true;
			}

			if (series.getState() == OutgoingSeries.SENT) {
				hasSuccess = true;
			}
		}

		// A group that is partly finished and partly waiting is shown as still sending.
		if (hasPending && (hasFailure || hasSuccess)) {
			return OutgoingSeries.SENDING;
		}

		if (hasPending) {
			return OutgoingSeries.PENDING;
		}

		if (hasFailure) {
			return OutgoingSeries.FAILED;
		}

		if (hasSuccess) {
			return OutgoingSeries.SENT;
		}

		// Reached when no series has a recognised state, including an empty list.
		return OutgoingSeries.IMPORTING;
	}

	private void applyState(TaskControl task, StoreState state, int completed, List entries)
	{
		// SENT and SENDING only arise from at least one series, so total is at least 1 in the
		// branches that divide by it.
		int total = entries.size();
		if (state == OutgoingSeries.PENDING) {
			task.setProgressMessage("Pending");
			task.setStatus(TaskStatus.PENDING);
		}
		else if (state == OutgoingSeries.SENT) {
			task.setProgressMessage(completed + "/" + total + " Series");
			// Fraction of finished series, for example 3/4 gives 0.75.
			task.advanceMeter(((double) completed / total));
			task.setProgressVisible(true);
			task.setMessage(total + " series sent successfully");
			task.setDone(true);
			task.setStatus(TaskStatus.DONE);
		}
		else if (state == OutgoingSeries.FAILED) {
			FailedSeriesPredicate failedTest = new FailedSeriesPredicate(this);
			// Filters a copy, so the group list itself is left unchanged.
			Collection failures = new HashSet(entries);
			CollectionUtils.filter(failures, failedTest);
			int failureCount = failures.size();

			task.setProgressMessage("Errors");
			// For example, 5 series with 2 failed give "2 series had errors, 3 completed
			// successfully".
			task.setMessage(failureCount + " series had errors, " + (total - failureCount) +
							" completed successfully");
			task.setDone(true);
			task.setStatus(TaskStatus.DONE);
		}
		else if (state == OutgoingSeries.SENDING) {
			task.setProgressMessage(completed + "/" + total + " Series");
			task.advanceMeter(((double) completed / total));
			task.setProgressVisible(true);
			task.setStatus(TaskStatus.ACTIVE);
		}
		else if (state == OutgoingSeries.CANCELED) {
			// Cancels the task and then marks it done with cancelled status, the same marking a
			// user cancel applies.
			task.cancel();
			markTaskCancelled(task);
		}
		else if (state == OutgoingSeries.IMPORTING) {
			task.setStatus(TaskStatus.ACTIVE);
			task.setProgressMessage("Importing");
			task.setProgressVisible(false);
		}
		else {
			// Any other state shows its name and is written to the trace log.
			task.setProgressMessage(state.name());
			task.setProgressVisible(false);
			Viewer.Util.Log.trace("Unknown state: " + state.name());
		}
	}

	/**
	 * Creates a new registry task on every call, and callers check the maps first. The cancellable
	 * captures the date, so a later cancel can find the task and its series.
	 */
	TaskControl getOrCreateTask(Date date)
	{
		TaskControl task = taskManager.createTask(SEND_TASK_KIND, new CancelEntryCancellable(this, date));
		task.setStartTime(date.getTime());
		return task;
	}

	void markTaskCancelled(TaskControl task)
	{
		task.setDone(true);
		task.setStatus(TaskStatus.CANCELLED);
	}

	void runInBackground(Callable callable, String errorMesssage)
	{
		// Exceptions are logged with the given message; results are not used.
		CallableUtilities.execute(callable, new ErrorLoggingCallAdapter(errorMesssage),
								  Invoker.EVENT_THREAD_INVOKER, executor);
	}

	final void cancelRefresh()
	{
		// Null until the first refresh.
		if (refreshController != null) {
			refreshController.cancel();
		}
	}
}
