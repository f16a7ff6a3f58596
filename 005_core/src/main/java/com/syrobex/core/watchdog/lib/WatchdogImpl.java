/*
 * Tracks started activities by instance id and checks each against the stroke policy registered
 * for its activity class id. Callers register a policy for a class id and then call taskStarted,
 * which binds the instance to that policy and its worker thread. stroke replaces the instance's
 * latest details, and taskStopped drops the instance. verifyActivities asks each tracked
 * instance's policy whether its latest details breach and passes each breach, with its worker, to
 * the given Monitor.
 */
package com.syrobex.core.watchdog.lib;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.InfoGranularity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

public class WatchdogImpl implements Watchdog {

	/**
	 * Binds one started instance to the policy found at start time and to its worker; a later
	 * register for the same class id does not change an element that already exists.
	 */
	private static final class ActivityElement<T extends ActivityDetails> {

		private final Activity mActivity;
		private final StrokePolicy<T> mPolicy;
		private final Thread mWorker;
		/**
		 * Volatile because stroke may write it on one thread while verifyActivities reads it on
		 * another, so a check sees the latest details written.
		 */
		private volatile T mLastDetails;

		private ActivityElement(T initialActivityDetails, StrokePolicy<T> policy, Thread worker) {
			mActivity = initialActivityDetails.getActivity();
			mPolicy = policy;
			mWorker = worker;
			mLastDetails = initialActivityDetails;
		}

		private void update(T details) {
			mLastDetails = details;
		}

		private boolean isBreached() {
			return mPolicy.isBreached(mLastDetails);
		}

		private T getLastDetails() {
			return mLastDetails;
		}

		private Thread getWorker() {
			return mWorker;
		}

		private UUID getInstanceId() {
			return mActivity.getInstanceId();
		}
	}

	private final EventRecorder mEventRecorder;

	private final ConcurrentMap<UUID, ActivityElement<?>> mStartedActivitiesByActivityId;
	/**
	 * Keyed by class id; register uses put, so registering again for the same id replaces the
	 * earlier policy for later starts only.
	 */
	private final ConcurrentMap<UUID, StrokePolicy<?>> mStrokePoliciesByActivityClass;

	public WatchdogImpl(EventRecorder eventRecorder) {
		mEventRecorder = eventRecorder;
		mStartedActivitiesByActivityId = Maps.newConcurrentMap();
		mStrokePoliciesByActivityClass = Maps.newConcurrentMap();
	}

	@Override
	public void verifyActivities(Monitor monitor) {
		// Works over a copy of the values, so starts and stops on other threads during the pass do
		// not change what it checks; an activity stopped after the copy can still be signalled.
		List<ActivityElement<?>> activities = Lists.newArrayList(mStartedActivitiesByActivityId.values());
		for (ActivityElement<?> activity : activities) {
			if (activity.isBreached()) {
				mEventRecorder.tag(InfoGranularity.minutia).info(
						"9d35893e-9cb8-4e5d-84f5-08ffdb75047e",
						"Activity {1} has breached its policy",
						mEventRecorder.newArgument("UUID", activity.getInstanceId()));
				monitor.signalBreach(activity.getLastDetails(), activity.getWorker());
			}
		}
	}

	@Override
	public <T extends ActivityDetails> void register(UUID classId, StrokePolicy<T> strokePolicy) {
		mStrokePoliciesByActivityClass.put(classId, strokePolicy);
	}

	@Override
	public <T extends ActivityDetails> void taskStarted(T initialTaskDetails, Thread worker) {
		Activity activity = initialTaskDetails.getActivity();
		// The cast is unchecked: nothing verifies that the policy registered for this class id
		// accepts details of type T.
		@SuppressWarnings("unchecked")
		// Type guarenteed by register
		StrokePolicy<T> strokePolicy = (StrokePolicy<T>) mStrokePoliciesByActivityClass.get(activity.getClassId());
		if (strokePolicy == null) {
			throw new IllegalStateException(
					"Attempted to start a task that has not been registered with a StrokePolicy!");
		}

		ActivityElement<T> element = new ActivityElement<T>(initialTaskDetails, strokePolicy, worker);
		// putIfAbsent makes the duplicate check atomic: if two starts race on one instance id, the
		// first element is kept and the other call throws.
		ActivityElement<?> previousActivity = mStartedActivitiesByActivityId.putIfAbsent(activity.getInstanceId(),
				element);
		if (previousActivity != null) {
			throw new IllegalStateException("Activity was already started!");
		}

		mEventRecorder.tag(InfoGranularity.minutia).info(
				"764f9617-c5c2-4566-829f-c4dac1c7084e",
				"Started watching activity instance {1}, now watching {2} activities",
				mEventRecorder.newArgument("UUID", activity.getInstanceId()),
				mEventRecorder.newArgument("quantity", mStartedActivitiesByActivityId.size()));
	}

	@Override
	public void taskStopped(Activity task) {
		// Removing an unknown or already stopped id leaves the map unchanged, but the event is
		// still logged.
		mStartedActivitiesByActivityId.remove(task.getInstanceId());
		mEventRecorder.tag(InfoGranularity.minutia).info(
				"806c81f0-abd2-4edb-a1c5-a9f598db6a29",
				"Unregistered activity instance {1}, now watching {2} activities",
				mEventRecorder.newArgument("UUID", task.getInstanceId()),
				mEventRecorder.newArgument("quantity", mStartedActivitiesByActivityId.size()));
	}

	@Override
	public <T extends ActivityDetails> void stroke(T details) {
		@SuppressWarnings("unchecked")
		ActivityElement<T> element = (ActivityElement<T>) mStartedActivitiesByActivityId.get(details.getActivity()
				.getInstanceId());
		// The activity must be started and not yet stopped; otherwise get returns null and this
		// throws NullPointerException.
		element.update(details);
		mEventRecorder.tag(InfoGranularity.minutia).info(
				"080d15a6-d483-4217-9e13-1aef1cedb419",
				"Received a stroke from activity {1}",
				mEventRecorder.newArgument("UUID", details.getActivity().getInstanceId()));
	}
}
