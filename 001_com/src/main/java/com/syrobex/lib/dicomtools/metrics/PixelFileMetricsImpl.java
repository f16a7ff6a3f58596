/*
 * Implements PixelFileMetrics with one StopWatch per timed category and two running byte totals.
 * Started and Finished calls map directly to start and stop on the matching watch, and the
 * cumulative getters ask that watch for its total. Timing is therefore only as accurate as the
 * callers' pairing of those calls.
 */
package com.syrobex.lib.dicomtools.metrics;

import TimeUtilities.StopWatch;
import TimeUtilities.StopWatch.StopWatchFactory;

class PixelFileMetricsImpl implements PixelFileMetrics {
	// stop watches for the cumulative I/O and image times
	private StopWatch mWriteIOWatch;
	private StopWatch mReadIOWatch;
	private StopWatch mWriteImageWatch;
	private StopWatch mReadImageWatch;
	/**
	 * The byte totals are volatile so that reads from another thread see the latest stored value.
	 */
	private volatile long mDataWritten = 0;
	private volatile long mDataRead = 0;
	
	public PixelFileMetricsImpl() {
		// Uses the default stopwatch factory; the other constructor lets callers supply their own.
		this(StopWatch.DEFAULT_STOP_WATCH_FACTORY);
	}
	
	/**
	 * Four independent watches are created, so I/O time and image time accumulate separately even
	 * when an I/O interval falls inside an image interval.
	 */
	public PixelFileMetricsImpl(StopWatchFactory factory) {
		mWriteImageWatch = factory.createStopWatch();
		mWriteIOWatch = factory.createStopWatch();
		mReadIOWatch = factory.createStopWatch();
		mReadImageWatch = factory.createStopWatch();
	}

	@Override
	public void addDataWritten(int bytesWritten) {
		// Adds an int to a long total, so the sum can grow past the int range across many calls.
		mDataWritten += bytesWritten;
	}

	@Override
	public void addDataRead(int bytesRead) {
		mDataRead += bytesRead;
	}
	
	@Override
	public void writeIOStarted() {
		mWriteIOWatch.start();
	}
	
	@Override
	public void writeIOFinished() {
		mWriteIOWatch.stop();
	}
	
	@Override
	public void readIOFinished() {
		mReadIOWatch.stop();
	}

	@Override
	public void readIOStarted() {
		mReadIOWatch.start();
	}

	@Override
	public void writeImageStarted() {
		mWriteImageWatch.start();
	}

	@Override
	public void writeImageFinished() {
		mWriteImageWatch.stop();
	}

	@Override
	public void readImageFinished() {
		mReadImageWatch.stop();
	}

	@Override
	public void readImageStarted() {
		mReadImageWatch.start();
	}

	@Override
	public long getDataRead() {
		return mDataRead;
	}

	@Override
	public long getDataWritten() {
		return mDataWritten;
	}

	@Override
	public long getCumulativeReadIOTime() {
		// The result is in whatever units StopWatch.getCumulativeTime reports; no conversion
		// happens here.
		return mReadIOWatch.getCumulativeTime();
	}

	@Override
	public long getCumulativeReadImageTime() {
		return mReadImageWatch.getCumulativeTime();
	}

	@Override
	public long getCumulativeWriteIOTime() {
		return mWriteIOWatch.getCumulativeTime();
	}

	@Override
	public long getCumulativeWriteImageTime() {
		return mWriteImageWatch.getCumulativeTime();
	}
}
