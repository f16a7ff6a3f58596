package com.syrobex.math.lib;

/**
 * Counts values in equal-width bins between a minimum and a maximum; values outside the range
 * count in the first or last bin. Quantile lookups find the bin where a fraction of the count is
 * reached.
 */
public class Histogram {
    private final long[] mCounts;
    private final double mMin;
    private final double mBinWidth;
    private long mTotal;

    public Histogram(int bins, double min, double max) {
        if (bins < 1 || !(max > min)) {
            throw new IllegalArgumentException("Need at least one bin and max > min: " + bins + ", " + min + ", " + max);
        }
        mCounts = new long[bins];
        mMin = min;
        mBinWidth = (max - min) / bins;
    }

    public void accumulate(double value) {
        int bin = (int) Math.floor((value - mMin) / mBinWidth);
        mCounts[Math.max(0, Math.min(mCounts.length - 1, bin))]++;
        mTotal++;
    }

    /**
     * Returns the first bin at which the count of it and all bins below reaches the fraction of
     * the total.
     */
    public int findLeftmostQuantileBin(double fraction) {
        double target = fraction * mTotal;
        long cumulative = 0;
        for (int i = 0; i < mCounts.length; i++) {
            cumulative += mCounts[i];
            if (cumulative >= target && cumulative > 0) {
                return i;
            }
        }
        return mCounts.length - 1;
    }

    /**
     * Returns the last bin below which the count does not exceed the fraction of the total.
     */
    public int findRightmostQuantileBin(double fraction) {
        double target = fraction * mTotal;
        long below = mTotal;
        for (int i = mCounts.length - 1; i >= 0; i--) {
            below -= mCounts[i];
            if (below <= target && mCounts[i] > 0) {
                return i;
            }
        }
        return 0;
    }

    public double getBinLow(int bin) {
        return mMin + bin * mBinWidth;
    }

    public double getBinHigh(int bin) {
        return mMin + (bin + 1) * mBinWidth;
    }
}
