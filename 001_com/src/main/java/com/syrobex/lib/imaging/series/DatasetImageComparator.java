/*
 * Provides a Comparator over ImageIds that orders a series' images using values fetched through a
 * SeriesHeaderInfoProvider. Two frames that share a non-empty SOP instance UID are ordered by
 * frame number alone. Otherwise the subclass hook compareImageAttributes decides first, ties fall
 * to instance number, and the UID string comparison settles the rest. Subclasses add their primary
 * key by overriding the hook. The default provider reads from a SeriesHeader and reports missing
 * instance or acquisition numbers as 0.
 */
package com.syrobex.lib.imaging.series;

import StringUtilities.StringCheck;

import com.syrobex.lib.imaging.ImageId;

import java.util.Comparator;

public class DatasetImageComparator implements Comparator {
    private final SeriesHeaderInfoProvider mHeaderInfoProvider;

    public DatasetImageComparator(SeriesHeader seriesHeader) {
        this(new DefaultSeriesHeaderInfoProvider(seriesHeader));
    }

    public DatasetImageComparator(SeriesHeaderInfoProvider headerInfoProvider) {
        mHeaderInfoProvider = headerInfoProvider;
    }

    public int compare(ImageId id1, ImageId id2) {
        // Equal ids compare as 0 at once, with no header lookups.
        if (id1.equals(id2)) {
            return 0;
        }

        String instanceId1 = getSeriesHeaderInfoProvider().getImageSopInstanceUid(id1);
        String instanceId2 = getSeriesHeaderInfoProvider().getImageSopInstanceUid(id2);

        // Handle the case where we look at the frames of a multi-frame object
        if (!StringCheck.isStringEmpty(instanceId1) && instanceId1.equals(instanceId2)) {
            return compareFrameNumber(id1, id2);
        }

        // The subclass key takes precedence. Instance number and UID are consulted only when that
        // key reports a tie.
        int result = compareImageAttributes(id1, id2);

        if (result == 0) {
            // Uses integer difference; for example, instance numbers 3 and 5 give -2, placing the
            // first image before the second.
            result = getSeriesHeaderInfoProvider().getImageInstanceNumber(id1)
                - getSeriesHeaderInfoProvider().getImageInstanceNumber(id2);
        }

        if (result == 0) {
            result = instanceId1.compareTo(instanceId2);
        }

        return result;
    }

    /**
     * The base version reports every pair as tied, so plain instances of this class order by
     * instance number and then UID.
     */
    protected int compareImageAttributes(ImageId id1, ImageId id2) {
        return 0;
    }

    /**
     * Uses integer difference of frame numbers within one multi-frame object; for example, frames
     * 4 and 2 give 2.
     */
    private int compareFrameNumber(ImageId id1, ImageId id2) {
        int result;

        result = getSeriesHeaderInfoProvider().getImageFrameNumber(id1)
            - getSeriesHeaderInfoProvider().getImageFrameNumber(id2);

        return result;
    }

    protected SeriesHeaderInfoProvider getSeriesHeaderInfoProvider() {
        return mHeaderInfoProvider;
    }

    /**
     * Bridges the raw Comparator interface; any argument that is not an ImageId raises
     * ClassCastException.
     */
    public int compare(Object o1, Object o2) {
        return compare((ImageId) o1, (ImageId) o2);
    }

    /**
     * Abstracts the four per-image lookups used for ordering, so sorting can run on values from
     * any source rather than only a SeriesHeader.
     */
    public interface SeriesHeaderInfoProvider {
        public String getImageSopInstanceUid(ImageId id);

        public int getImageInstanceNumber(ImageId id);

        public int getImageFrameNumber(ImageId id);

        public int getImageAcquisitionNumber(ImageId id);
    }

    static class DefaultSeriesHeaderInfoProvider implements SeriesHeaderInfoProvider {
        private final SeriesHeader mSeriesHeader;

        public DefaultSeriesHeaderInfoProvider(SeriesHeader seriesHeader) {
            mSeriesHeader = seriesHeader;
        }

        public String getImageSopInstanceUid(ImageId id) {
            return mSeriesHeader.getImageSopInstanceUid(id);
        }

        public int getImageFrameNumber(ImageId id) {
            // Uses the header's non-throwing frame-number variant, so a comparison never raises
            // SeriesHeaderMissingValueException.
            return mSeriesHeader.getImageFrameNumberNoThrow(id);
        }

        public int getImageInstanceNumber(ImageId id) {
            // Defaults to 0 when the element is missing.
            return mSeriesHeader.getElementValueInt(id, 430, 0);
        }

        public int getImageAcquisitionNumber(ImageId id) {
            return mSeriesHeader.getElementValueInt(id, 429, 0);
        }
    }
}
