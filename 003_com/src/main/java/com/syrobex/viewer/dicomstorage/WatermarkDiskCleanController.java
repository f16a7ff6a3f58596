package com.syrobex.viewer.dicomstorage;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;

import java.io.File;

/**
 * The Viewer will use controller to decide when to tell the cleaning thread to start cleaning
 * and when to stop.  This is the abstract base class for a controller that uses a low and high watermark.
 */
public abstract class WatermarkDiskCleanController implements DiskCleanThread.DiskCleanController {

	/**
	 * Volatile because setWatermarks may run on another thread while the clean thread reads them.
	 */
	private volatile double mHighWatermark;
	private volatile double mLowWatermark;

	/*
	 * Default watermarks.
	 */
	{
		mHighWatermark = 0.75;
		mLowWatermark = 0.50;
	}

	/**
	 * sets the disk usage fractions that tell the controller where data cleaning should start and stop.
	 * @param lowWatermark the low watermark as a fraction of disk usage
	 * @param highWatermark the high watermark as a fraction of disk usage
	 */
	public void setWatermarks(double lowWatermark, double highWatermark) {
		// An inverted pair is only logged and still applied.
		if (lowWatermark > highWatermark) {
			DebugManager.getDefault().printError(
					"Low watermark " + lowWatermark +
					" is greater than the high watermark " + highWatermark);
		}
		mLowWatermark = lowWatermark;
		mHighWatermark = highWatermark;

	}

	public boolean needToStartCleaning(File storageDir) {
		if (storageDir == null)
			return false;
		// Starting at or above high and stopping below low gives hysteresis: with 0.75 and 0.50, a
		// pass begins at 75% usage and deletes until usage drops under 50%.
		return SystemUtilities.getDiskUsageFraction(storageDir.getAbsolutePath()) >= mHighWatermark;
	}

	public boolean needToStopCleaning(File storageDir) {
		// A null directory means start never fires and stop always does, so nothing is deleted.
		if (storageDir == null)
			return true;
		return SystemUtilities.getDiskUsageFraction(storageDir.getAbsolutePath()) < mLowWatermark;
	}
}
