package Viewer.Util;

import java.util.LinkedList;

/**
 * Estimates events per second from recent timestamps, limited by both a time window and a sample
 * count.
 */
public class RateMeter {


	private static final long DEFAULT_WINDOW_MS = 1000;
	private static final int DEFAULT_MAX_SAMPLES = 100;

	/**
	 * Maximum number of timestamps to keep in the sample set.
	 */
	private final int maxSamples;


	/**
	 * The time window, in milliseconds, of timestamps kept in the sample set.
	 */
	private final long windowMs;


	/**
	 * The sequence of timestamps that we are computing the rate for.
	 */
	private final LinkedList timestamps;


	/**
	 * Initializes a new <code>RateMeter</code> object with the default sample
	 * window and sample count.
	 */
	public RateMeter() {

		this(DEFAULT_MAX_SAMPLES, DEFAULT_WINDOW_MS);

	}

	/**
	 * Timestamps are expected in milliseconds and in non-decreasing order.
	 */
	public RateMeter(int maxSamples, long windowMs) {

		this.maxSamples = maxSamples;
		this.windowMs = windowMs;
		this.timestamps = new LinkedList();

	}


	public void addSample(long timestamp) {

		// Before adding the timestamp to the list, drop old samples so the
		// list stays within its thresholds.

		while (timestamps.size() > 1) {

			// Data points within the window up to the maximum number of
			// requested samples are kept.

			// Remove any timestamps that are older than the window time
			// (keep at least 1).

			// Remove any timestamps in excess of the maxSamples (keep at
			// least 1).

			long head = ((Long) timestamps.getFirst()).longValue();

			// The newest sample before the add is never removed, so the list always holds at least
			// two after a second add; with maxSamples 100 it caps at 100.
			if (timestamp - head > windowMs || timestamps.size() >= maxSamples) {

				timestamps.removeFirst();

			} else {

				break;

			}

		}


		// Add the given timestamp to the list, which is now in the range we
		// want.
		timestamps.add(new Long(timestamp));

	}


	public double getRate() {

		if (timestamps.size() <= 1) {

			return 0.0d;

		} else {

			// Return # intervals / time span in seconds.

			long head = ((Long) timestamps.getFirst()).longValue();
			// A span of at least 1 ms avoids division by zero; e.g. 5 samples over 2000 ms give 4
			// / 2.0 = 2.0 per second.
			double lengthInSeconds = Math.max(
				((Long) timestamps.getLast()).longValue() - head, 1) / 1000.0d;

			return (timestamps.size() - 1) / lengthInSeconds;

		}

	}


	public void reset() {

		timestamps.clear();

	}


}
