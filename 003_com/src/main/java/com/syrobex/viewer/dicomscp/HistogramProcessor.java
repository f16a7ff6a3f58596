/*
 * Tracks the raw sample minimum, the raw maximum and an 8192-bin histogram, and turns quantile
 * bins into rescaled intensities.
 */
package com.syrobex.viewer.dicomscp;

import com.syrobex.lib.dicomtools.PixelDataInformation;
import com.syrobex.math.lib.Histogram;

public class HistogramProcessor {
	public static int INTENSITY_HISTOGRAM_NUMBER_BINS = 8 * 1024;

	private final PixelDataInformation mInfo;
	private int mMinPixelValue;
	private int mMaxPixelValue;

	private Histogram mHistogram;

	public HistogramProcessor(PixelDataInformation pInfo) {
		mInfo = pInfo;
		// Until the first sample, getMinPixelValue returns Integer.MAX_VALUE and getMaxPixelValue
		// returns Integer.MIN_VALUE.
		mMinPixelValue = Integer.MAX_VALUE;
		mMaxPixelValue = Integer.MIN_VALUE;

		initHistogram();
	}

	private void initHistogram() {
		double min = 0;
		double max = Math.pow(2, mInfo.getBitsAllocated()) - 1;

		// Pixel representation 1 means signed samples
		if (mInfo.getPixelRepresentation() == 1) {
			min = -Math.pow(2, mInfo.getBitsAllocated() - 1);
			max = Math.pow(2, mInfo.getBitsAllocated() - 1) - 1;
		}

		// Expand the range by one on the min and max.
		min -= 1;
		max += 1;

		mHistogram = new Histogram(INTENSITY_HISTOGRAM_NUMBER_BINS, (int) min, (int) max);
	}

	private double getRealValue(double pixelValue) {
		// E.g. slope 1 and intercept −1024 map a raw value of 1024 to 0.
		return mInfo.getRescaleSlope() * pixelValue + mInfo.getRescaleIntercept();
	}

	public void updateSampleValue(int sample) {
		mMaxPixelValue = Math.max(mMaxPixelValue, sample);
		mMinPixelValue = Math.min(mMinPixelValue, sample);
		mHistogram.accumulate(sample);
	}

	public int getMinPixelValue() {
		return mMinPixelValue;
	}

	public int getMaxPixelValue() {
		return mMaxPixelValue;
	}

	/**
	 * Returns a bin's lower edge here and its upper edge on the right, so the pair encloses both
	 * quantile bins.
	 */
	public double getLeftmostQuantileIntensity(double pFraction) {
		int bin = mHistogram.findLeftmostQuantileBin(pFraction);
		return getRealValue(mHistogram.getBinLow(bin));
	}

	public double getRightmostQuantileIntensity(double pFraction) {
		int bin = mHistogram.findRightmostQuantileBin(pFraction);
		return getRealValue(mHistogram.getBinHigh(bin));
	}

}
