/*
 * Orders images by an integer element, with ties left to instance number and UID. A missing value
 * is read as Integer.MAX_VALUE. For non-negative values, those images therefore order after images
 * that have the value; for example, MAX_VALUE minus 3 is positive.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.imaging.ImageId;

public class DatasetImageTemporalPositionComparator extends DatasetImageComparator {

    private final SeriesHeader mSeriesHeader;

    public DatasetImageTemporalPositionComparator(SeriesHeader seriesHeader) {
        super(seriesHeader);
        mSeriesHeader = seriesHeader;
    }

    protected int compareImageAttributes(ImageId id1, ImageId id2) {
        int temporalPosition1 = mSeriesHeader.getElementValueInt(id1, 444,
                                                                 Integer.MAX_VALUE);
        int temporalPosition2 = mSeriesHeader.getElementValueInt(id2, 444,
                                                                 Integer.MAX_VALUE);

        return temporalPosition1 - temporalPosition2;
    }
}
