/*
 * Checks which histogram bins reach a quantile when counting from the left and from the right,
 * including values that fall outside the histogram's range.
 */
package com.syrobex.math.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HistogramTest
{
    @Test
    public void quantileBinsFromEachSide()
    {
        // Ten bins over 0 to 100 are 10 wide each, and adding 0 to 99 puts ten values in every
        // bin.
        Histogram histogram = new Histogram(10, 0.0, 100.0);
        for (int value = 0; value < 100; value++)
        {
            histogram.accumulate(value);
        }
        // At 0.4, counting from the left reaches 40 of the 100 values at the end of bin 3;
        // counting from the right, 40 values are reached in bin 4, whose edges run from 40 to 50.
        assertEquals(3, histogram.findLeftmostQuantileBin(0.4));
        assertEquals(4, histogram.findRightmostQuantileBin(0.4));
        assertEquals(30.0, histogram.getBinLow(3), 1e-9);
        assertEquals(50.0, histogram.getBinHigh(4), 1e-9);
    }

    @Test
    public void valuesOutOfRangeCountInTheEndBins()
    {
        Histogram histogram = new Histogram(4, 0.0, 4.0);
        // -5 and 99 both fall outside 0 to 4 and land in bins 0 and 3, one each, so half the count
        // is reached at either end bin.
        histogram.accumulate(-5);
        histogram.accumulate(99);
        assertEquals(0, histogram.findLeftmostQuantileBin(0.5));
        assertEquals(3, histogram.findRightmostQuantileBin(0.5));
    }
}
