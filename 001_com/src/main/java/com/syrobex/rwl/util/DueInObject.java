/*
 * Holds the time left until something is due, in milliseconds, with a state chosen once at
 * construction: OVERDUE when the time is negative, ALMOST_OVERDUE when its whole minutes are at or
 * below the warning threshold, and UNDERDUE otherwise. Ordering, equality and hashing use only the
 * millisecond value, so two objects with the same time but different states compare as equal.
 * UNKNOWN_DUE_DATE has the UNAVAILABLE state and Long.MAX_VALUE, so it sorts after any object with
 * a smaller time.
 */
package com.syrobex.rwl.util;

import org.apache.commons.lang.time.DurationFormatUtils;

public class DueInObject implements Comparable
{
	enum DueInState { UNDERDUE, ALMOST_OVERDUE, OVERDUE, UNAVAILABLE };
	
	public static DueInObject UNKNOWN_DUE_DATE = new DueInObject(DueInState.UNAVAILABLE, Long.MAX_VALUE);
	
	private final long mTurnaroundTimeInMilliseconds;
	private final DueInState mState;
	
	public DueInObject(long turnaroundTimeInMilliseconds, long turnaroundWarningThresholdMinutes)
	{
		this(computeState(turnaroundTimeInMilliseconds, turnaroundWarningThresholdMinutes), turnaroundTimeInMilliseconds);
	}
	
	private DueInObject(DueInState state, long dueInTime)
	{
		mTurnaroundTimeInMilliseconds = dueInTime;
		mState = state;
	}
	
	public boolean isOverdue()
	{
		return DueInState.OVERDUE.equals(mState);
	}
	
	public boolean isAlmostOverdue()
	{
		return DueInState.ALMOST_OVERDUE.equals(mState);
	}
	
	public boolean isUnderdue()
	{
		return DueInState.UNDERDUE.equals(mState);
	}
	
	public long getDueInTime()
	{
		return mTurnaroundTimeInMilliseconds;
	}
	
	public int compareTo(DueInObject that)
	{
		if (this.mTurnaroundTimeInMilliseconds < that.mTurnaroundTimeInMilliseconds)
		{
			return -1;
		}
		else if (this.mTurnaroundTimeInMilliseconds > that.mTurnaroundTimeInMilliseconds)
		{
			return 1;
		}
		
		return 0;
	}

	public int compareTo(Object o)
	{
		return compareTo((DueInObject)o);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ (int) (mTurnaroundTimeInMilliseconds ^ (mTurnaroundTimeInMilliseconds >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DueInObject other = (DueInObject) obj;
		if (mTurnaroundTimeInMilliseconds != other.mTurnaroundTimeInMilliseconds)
			return false;
		return true;
	}
	
	private static DueInState computeState(long turnaroundTimeInMilliseconds, long turnaroundWarningThresholdMinutes)
	{
		// The pattern "m" has no hour token, so the whole duration is counted in minutes:
		// 5,400,000 ms gives "90", and 59,999 ms gives "0".
		int dueInMinutes = Integer.parseInt(DurationFormatUtils.formatDuration(turnaroundTimeInMilliseconds, "m"));
		
		// The sign is tested before the threshold, so a negative time is OVERDUE whatever the
		// threshold is. With a threshold of 15, 900,000 ms (15 min) is ALMOST_OVERDUE and 960,000
		// ms (16 min) is UNDERDUE.
		if(turnaroundTimeInMilliseconds < 0)
		{
			return DueInState.OVERDUE;
		}
		else if(dueInMinutes <= turnaroundWarningThresholdMinutes)
		{
			return DueInState.ALMOST_OVERDUE;
		}
		
		return DueInState.UNDERDUE;
	}
}
