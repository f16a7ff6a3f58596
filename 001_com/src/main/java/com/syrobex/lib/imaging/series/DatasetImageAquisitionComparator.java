/*
 * Orders images first by acquisition number and leaves ties to the base comparator's instance
 * number and UID rules.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.imaging.ImageId;

public class DatasetImageAquisitionComparator extends DatasetImageComparator {
    public DatasetImageAquisitionComparator(SeriesHeader seriesHeader) {
        super(seriesHeader);
    }

    public DatasetImageAquisitionComparator(
                                            DatasetImageComparator.SeriesHeaderInfoProvider seriesHeaderInfoProvider) {
        super(seriesHeaderInfoProvider);
    }

    @Override
    protected int compareImageAttributes(ImageId id1, ImageId id2) {
        int result;

        // Compares by integer difference. The default provider reports a missing acquisition
        // number as 0, so such images sort before those with positive numbers.
        result = getSeriesHeaderInfoProvider().getImageAcquisitionNumber(id1)
            - getSeriesHeaderInfoProvider().getImageAcquisitionNumber(id2);

        return result;
    }
}
