package com.syrobex.core.watchdog.lib;

/**
 * Details that carry the time of the stroke, in milliseconds since the epoch.
 */
public class TimestampActivityDetails implements ActivityDetails {

	private final Activity mActivity;
	private final long mLastStrokeTimestamp;

	public TimestampActivityDetails(Activity activity, long lastStrokeTimestamp) {
		mActivity = activity;
		mLastStrokeTimestamp = lastStrokeTimestamp;
	}

	@Override
	public Activity getActivity() {
		return mActivity;
	}

	public long getLastStrokeTimestamp() {
		return mLastStrokeTimestamp;
	}
}
