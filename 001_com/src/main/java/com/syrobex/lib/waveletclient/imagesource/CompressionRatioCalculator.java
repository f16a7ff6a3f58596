package com.syrobex.lib.waveletclient.imagesource;

import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Strategy for choosing the compression ratio used to initialize a series.
 */
public interface CompressionRatioCalculator {
    /**
     * Calculate the compression ratio to use in initializing the series
     * 
     * @param seriesHeader the header of the series
     * @return the compression ratio
     */
    double calculateCompressionRatio(SeriesHeader seriesHeader);
}
