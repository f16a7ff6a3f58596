/*
 * Orders images by their position along the image normal, computed from each image's grid.
 * Positions are cached per ImageId in a HashMap, so each image's grid is evaluated at most once
 * per comparator instance. Images without pixel data get position 0. Equal positions fall back to
 * the base comparator's instance number and UID ordering.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.transform.ImageGridDicomUtils;
import com.syrobex.lib.imaging.transform.ImageGridUtils;

import java.util.HashMap;
import java.util.Map;

public class DatasetImagePositionComparator extends DatasetImageComparator {
    /**
     * Maps each ImageId to its Double position. Entries are never removed, so a position keeps the
     * value it had at its first lookup.
     */
    private final Map mIdToPosition = new HashMap();
    private final SeriesHeader mSeriesHeader;

    public DatasetImagePositionComparator(SeriesHeader seriesHeader) {
        super(seriesHeader);
        mSeriesHeader = seriesHeader;
    }

    protected int compareImageAttributes(ImageId id1, ImageId id2) {
        double position1 = getNormalPosition(id1);
        double position2 = getNormalPosition(id2);

        // Positions are compared exactly as doubles; only identical values count as a tie.
        if (position1 == position2) {
            return 0;
        }

        if (position1 < position2) {
            return -1;
        }

        return 1;
    }

    private double getNormalPosition(ImageId id) {
        Double position = (Double) mIdToPosition.get(id);
        if (position == null) {
            ImageDicomValueAccessor imageValue = mSeriesHeader.getValueAccessor(id);

            // An image without pixel data has no grid to measure, so it is given 0 and sorts among
            // images whose normal position is 0.
            if (ImagingDicomUtils.hasPixelData(imageValue)) {
                position = new Double(ImageGridUtils.calculateNormalPosition(ImageGridDicomUtils.getImageGrid(imageValue,
                                                                                                             id)));
            } else {
                position = new Double(0.);
            }

            mIdToPosition.put(id, position);
        }

        return position.doubleValue();
    }
}
