package com.syrobex.core.watchdog.lib;

import javax.time.calendar.Clock;

/**
 * Verifies that an activity has not exceeded a threshold period of inactivity between strokes. The start of the
 * inactivity period is determined by time stamps from the details.
 * 
 */
public class TimestampStrokePolicy implements StrokePolicy<TimestampActivityDetails> {

	private final Clock mClock;
	private final long mStrokeThresholdMillis;

	/**
	 * Construct a policy based on the given clock and stroke threshold.
	 * 
	 * @param clock used to determine the current time.
	 * @param strokeThresholdMillis the longest period between strokes in which an activity is considered to have not
	 *        been breached yet.
	 */
	public TimestampStrokePolicy(Clock clock, long strokeThresholdMillis) {
		mClock = clock;
		mStrokeThresholdMillis = strokeThresholdMillis;
	}

	/**
	 * Verifies whether the time elapsed since a task's last stroke exceeds the threshold period.
	 * The Clock is queried at time of this call to determine the current time to be used.
	 */
	@Override
	public boolean isBreached(TimestampActivityDetails taskDetails) {
		// Strictly greater: with a threshold of 5000, an interval of exactly 5000 ms is not a
		// breach, 5001 ms is.
		return getLastStrokeInterval(taskDetails) > mStrokeThresholdMillis;
	}

	private long getLastStrokeInterval(TimestampActivityDetails task) {
		// Milliseconds since the last stroke, for example 10000 - 4000 = 6000; a timestamp ahead
		// of the clock gives a negative interval and never breaches.
		return mClock.instant().toEpochMillisLong() - task.getLastStrokeTimestamp();
	}
}
