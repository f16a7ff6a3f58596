package com.syrobex.lib.dicomtools.metrics;

public final class PixelFileMetricsUtilities {
	
	private PixelFileMetricsUtilities() {
	}

	public static final PixelFileMetrics newPixelFileMetricsInstance() {
		return new PixelFileMetricsImpl();
	}
	
	/***
	 * Calculate throughput (MB/s)
	 * @param elapsedTimeMs Elapsed time in millis
	 * @param dataAmount Amount of data transferred in bytes
	 * @return Throughput in MB/s
	 */
	public static double getThroughput(long elapsedTimeMs, long dataAmount) {
		double throughout = 0;
		double timeInS = ((double)elapsedTimeMs)/1000.0;
		// Uses binary megabytes. For example, 2097152 bytes in 500 ms gives 2 MB / 0.5 s = 4.0.
		double sizeInMB = ((double)dataAmount)/(1024*1024);
		// Returns 0 for a zero or negative elapsed time instead of dividing by zero.
		if (timeInS > 0) {
			throughout = sizeInMB/timeInS;
		}
		return throughout;
	}
	
	/**
	 * Calculate a percentage
	 * @param total Total time in same units as part
	 * @param part Part of time in same units as total
	 * @return Percentage
	 */
	public static double getPercentage(long total, long part) {
		double percentage = 0.0;
		// A zero or negative total gives 0 rather than NaN or infinity. For example, part 25 of
		// total 200 gives 12.5.
		if (total > 0) {
			percentage = (((double)part)/total)*100.0;
		}
		return percentage;
	}
}
