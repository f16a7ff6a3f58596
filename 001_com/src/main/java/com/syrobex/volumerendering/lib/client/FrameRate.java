/*
 * Measures frame timing. Each startTiming/endTiming pair yields one frame delta in nanoseconds.
 * From these deltas endTiming keeps the minimum, the maximum, the frame count, the running time
 * and a fixed-size window of recent deltas for a sliding rate. A delta over one second counts as a
 * pause: it clears the statistics and is not counted itself. After each counted frame the optional
 * listener is notified, and getFrameRateData takes a snapshot with rates truncated to one decimal
 * place.
 */
package com.syrobex.volumerendering.lib.client;

import org.apache.commons.collections.buffer.CircularFifoBuffer;

public class FrameRate {

	private long mStartTime;
	private long mEndTime;
	private long mRunningTime;
	private long mSlidingWindowRunningTime;

	private long mCurrentDelta; // current frame delta in nanoseconds
	private double mMaxmumDelta; // maximum frame delta in nanoseconds
	private double mMinimumDelta; // minumum frame delta in nanoseconds

	private double mInstantFramesPerSecond;
	private double mSlidingFramesPerSecond;

	private long mFrames; // total frame count

	/**
	 * Holds the last mSize deltas as Long values. mSlidingWindowRunningTime keeps their sum, so
	 * the oldest delta can be subtracted when it is evicted.
	 */
	private final CircularFifoBuffer mSlidingWindow;
	private final int mSize;

	public FrameRate(int halfCount) {
		mSlidingWindow = new CircularFifoBuffer(halfCount);

		mSize = halfCount;
		mMaxmumDelta = 0;
		mMinimumDelta = Long.MAX_VALUE;
		// Starting the clock here lets endTiming measure something even if startTiming was never
		// called.
		mStartTime = System.nanoTime();
	}

	private static final double ONE_SECOND_IN_NANOS = 1e9;
	private static final double TEN_SECONDS_IN_NANOS = 1e10;
	private static final long RESET_TIME_THRESHOLD = (long) ONE_SECOND_IN_NANOS;

	private FrameRateListener mFrameRateListener = null;

	public void setFrameRateListener(FrameRateListener frameRateListener) {
		mFrameRateListener = frameRateListener;
	}

	public long startTiming() {
		mStartTime = System.nanoTime();
		return mStartTime;
	}

	public void endTiming() {
		mEndTime = System.nanoTime();
		mCurrentDelta = mEndTime - mStartTime;
		// A reset frame is not counted and the listener is not notified. The window sum is rebuilt
		// from mRunningTime on the following frames until the window fills again.
		if (mCurrentDelta > RESET_TIME_THRESHOLD) {
			mMaxmumDelta = 0;
			mMinimumDelta = Long.MAX_VALUE;
			mSlidingWindow.clear();
			mFrames = 0;
			mRunningTime = 0;
			return;
		}

		if (mCurrentDelta > mMaxmumDelta) {
			mMaxmumDelta = mCurrentDelta;
		}

		if (mCurrentDelta < mMinimumDelta) {
			mMinimumDelta = mCurrentDelta;
		}

		mInstantFramesPerSecond = ONE_SECOND_IN_NANOS / mCurrentDelta;
		mFrames++;
		mRunningTime += mCurrentDelta;
		// The sliding rate changes only once the window is full. For example, a size of 30 and a
		// window sum of 5e8 ns give 1e10*30/5e8 = 600, which becomes 60.0 fps after truncating and
		// dividing by ten. Until the window is full, the window sum just mirrors the running
		// total.
		if (mSlidingWindow.isFull()) {
			Long startValue = (Long) mSlidingWindow.remove();
			mSlidingWindowRunningTime = mSlidingWindowRunningTime - startValue + mCurrentDelta;
			mSlidingFramesPerSecond = (long) ((TEN_SECONDS_IN_NANOS * (mSize) / mSlidingWindowRunningTime)) / 10.0;
		} else {
			mSlidingWindowRunningTime = mRunningTime;
		}
		mSlidingWindow.add(mCurrentDelta);

		if (mFrameRateListener != null) {
			mFrameRateListener.frameRateDataChanged(this);
		}
	}

	public long getNumberOfFrames() {
		return mFrames;
	}

	public FrameRateData getFrameRateData() {
		// Rates are truncated to one decimal: a 16,666,667 ns delta gives 59.99999 instant fps,
		// reported as 59.9. With no frames counted, the average is 0.0/0, which is NaN, and the
		// long cast turns it into 0.0.
		return new FrameRateData(mFrames, mMaxmumDelta, mMinimumDelta, mCurrentDelta,
			(long) (mInstantFramesPerSecond * 10.0) / 10.0,
			mSlidingFramesPerSecond,
			(long) ((mFrames * TEN_SECONDS_IN_NANOS) / mRunningTime) / 10.0);
	}

	public static class FrameRateData {

		/**
		 * Dividing nanosecond deltas by this prints them in milliseconds.
		 */
		public static final double ROUNDING_CONSTANT = 1000000.0;

		
		public final long mFrames; // total frame count

		public final double mMaximumDelta; // maximum frame delta in nanoseconds
		public final double mMinimumDelta; // minimum frame delta in nanoseconds
		public final long mCurrentDelta; // current frame delta in nanoseconds

		public final double mInstantFramesPerSecond;
		public final double mSlidingFramesPerSecond;
		public final double mAverageFramesPerSecond;

		
		public FrameRateData(long frames, double maximumDelta, double minimumDelta, long currentDelta,
			double instantFramesPerSecond, double slidingFramesPerSecond, double averageFramesPerSecond) 
		{
			mFrames = frames;

			mMaximumDelta = maximumDelta;
			mMinimumDelta = minimumDelta;
			mCurrentDelta = currentDelta;

			mInstantFramesPerSecond = instantFramesPerSecond;
			mSlidingFramesPerSecond = slidingFramesPerSecond;
			mAverageFramesPerSecond = averageFramesPerSecond;
		}

		public FrameRateData() {
			this(0, 0, 0, 0, 0, 0, 0);
		}


		@Override
		public String toString()
		{
			return "AVG: " + mAverageFramesPerSecond + ", "
					+ "SLD: " + mSlidingFramesPerSecond + ", "
					+ "INS: " + mInstantFramesPerSecond + ", "
					+ "MinD: " + (mMinimumDelta / ROUNDING_CONSTANT) + ", "
					+ "MaxD: " + (mMaximumDelta / ROUNDING_CONSTANT) + ", "
					+ "CurD: " + (mCurrentDelta / ROUNDING_CONSTANT);
		}

	}

	public interface FrameRateListener {
		
		public void frameRateDataChanged(FrameRate frameRate);
	}
}
