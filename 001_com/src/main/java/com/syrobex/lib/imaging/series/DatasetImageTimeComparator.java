/*
 * Orders images by content date-time from SeriesHeaderUtils, with ties left to instance number and
 * UID. Each image's date is cached per ImageId. A missing date becomes Date(Long.MAX_VALUE), so
 * those images sort after dated ones.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.imaging.ImageId;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DatasetImageTimeComparator extends DatasetImageComparator {
    private final Map mIdToDate = new HashMap();
    private final SeriesHeader mSeriesHeader;

    public DatasetImageTimeComparator(SeriesHeader seriesHeader) {
        super(seriesHeader);
        mSeriesHeader = seriesHeader;
    }

    protected int compareImageAttributes(ImageId id1, ImageId id2) {
        long datetime1 = getContentTimeMillis(id1);
        long datetime2 = getContentTimeMillis(id2);

        // Compares explicitly rather than returning a difference, since a long millisecond
        // difference could not be returned as an int without narrowing.
        if (datetime1 < datetime2) {
            return -1;
        } else if (datetime1 > datetime2) {
            return 1;
        } else {
            return 0;
        }
    }

    private long getContentTimeMillis(ImageId id) {
        // The cache holds the substituted maximum date as well, so a missing date is looked up
        // only once.
        Date datetime = (Date) mIdToDate.get(id);
        if (datetime == null) {
            datetime = SeriesHeaderUtils.getContentDateTime(mSeriesHeader, id);
            if (datetime == null) {
                datetime = new Date(Long.MAX_VALUE);
            }
            mIdToDate.put(id, datetime);
        }

        return datetime.getTime();
    }
}
