/*
 * Builds readable disk I/O summaries from a pixel file monitor's metrics: the megabytes moved, the
 * share of time spent in I/O, and the throughput. Write figures are measured against the monitor's
 * load time and read figures against its wait time. The percentage and throughput maths is
 * delegated to PixelFileMetricsUtilities.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetricsUtilities;

import java.text.DecimalFormat;

public final class CacheIoStats
{
	/**
	 * Shared formatter that keeps at most three fraction digits, so 1.23456 becomes "1.235" and
	 * 3.0 becomes "3".
	 */
	private static final DecimalFormat formatter = new DecimalFormat("#.###");

	private CacheIoStats()
	{
	}

	/**
	 * Returns the write summary, the read summary, both joined by ", ", or an empty string when no
	 * bytes were written or read.
	 */
	public static String describeIo(PixelFileMonitor monitor)
	{
		long written = monitor.getMetrics().getDataWritten();
		long read = monitor.getMetrics().getDataRead();
		String accessStr = "";
		if (written != 0)
		{
			accessStr += describeWrites(monitor);
		}
		if (read != 0)
		{
			if (written != 0)
			{
				accessStr += ", ";
			}
			accessStr += describeReads(monitor);
		}
		return accessStr;
	}

	public static String describeWrites(PixelFileMonitor monitor)
	{
		long written = monitor.getMetrics().getDataWritten();
		// The write share is cumulative write I/O time as a percentage of the monitor's load time.
		double writeTime = PixelFileMetricsUtilities.getPercentage(monitor.getLoadTime(), monitor.getMetrics().getCumulativeWriteIOTime());
		double weffectiveDiskWriteThroughput = writeThroughput(monitor);
		// Bytes become megabytes by dividing by 1024 twice, so 3145728 bytes gives "3".
		String compressMBytes = formatNumber(written / 1024. / 1024.);
		String diskWritePercent = formatNumber(writeTime);
		String effectiveDiskWriteThroughput = formatNumber(weffectiveDiskWriteThroughput);
		return ("Wrote " + compressMBytes + " MB to disk, " + "Percent time writing to disk: " + diskWritePercent + "%, "
				+ "DicomCacheFile writeImage() throughput : " + effectiveDiskWriteThroughput + " MB/s ");
	}

	public static double writeThroughput(PixelFileMonitor monitor)
	{
		return PixelFileMetricsUtilities.getThroughput(monitor.getLoadTime(), monitor.getMetrics().getDataWritten());
	}

	public static String describeReads(PixelFileMonitor monitor)
	{
		long read = monitor.getMetrics().getDataRead();
		// Unlike writes, read time is measured against the monitor's wait time rather than its
		// load time.
		double readTime = PixelFileMetricsUtilities.getPercentage(monitor.getWaitTime(), monitor.getMetrics()
				.getCumulativeReadIOTime());
		double readEffectiveDiskWriteThroughput = readThroughput(monitor);
		String compressMBytes = formatNumber(read / 1024. / 1024.);
		String diskReadPercent = formatNumber(readTime);
		String effectiveDiskReadThroughput = formatNumber(readEffectiveDiskWriteThroughput);
		return ("Read " + compressMBytes + " MB from disk, " + "Percent time reading from disk: " + diskReadPercent + "%, "
				+ "DicomCacheFile readImage() throughput : " + effectiveDiskReadThroughput + " MB/s ");
	}

	public static double readThroughput(PixelFileMonitor monitor)
	{
		return PixelFileMetricsUtilities.getThroughput(monitor.getWaitTime(), monitor.getMetrics().getDataRead());
	}

	/**
	 * Falls back to Java's default double-to-string conversion if the formatter throws.
	 */
	private static String formatNumber(double num)
	{
		try
		{
			return formatter.format(num);
		}
		catch (Exception e)
		{
			return num + "";
		}
	}

}
