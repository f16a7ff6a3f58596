/*
 * Compares ImageIds by mapping each to its world origin through an ImageOriginProvider, then
 * ordering those origins with LinePositionComparator along one sort line. The line is fixed at
 * construction from the first one or two ids in the list. It runs through the first image's
 * position along that image's normal, falling back to the zero coordinate and the Z vector. When a
 * second image has a different instance number, the line's direction is chosen so that position
 * order follows instance number order.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinePositionComparator;
import com.syrobex.lib.imaging.transform.ParametricLine;

import java.util.List;

import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.comparators.TransformingComparator;

public class DatasetSlicePositionComparator extends TransformingComparator {

    public DatasetSlicePositionComparator(SeriesHeader seriesHeader, List imageIdList,
                                          ImageOriginProvider imageOriginProvider) {

        // The id list must be non-empty, because computeSortLine reads element 0. Images compared
        // later are projected onto this same line.
        super(createImageIdToOriginTransformer(imageOriginProvider), new LinePositionComparator(
                                                                                                computeSortLine(
                                                                                                                seriesHeader,
                                                                                                                imageIdList)));
    }

    /**
     * Adapts the provider to a commons-collections Transformer. Any input that is not an ImageId
     * raises ClassCastException.
     */
    private static Transformer createImageIdToOriginTransformer(final ImageOriginProvider imageOriginProvider) {
        return new Transformer() {
            public Object transform(Object input) {
                return imageOriginProvider.getImageOriginWorld((ImageId) input);
            }
        };
    }

    /**
     * A missing position or normal is replaced by the zero coordinate or the Z vector, so a line
     * can always be built.
     */
    static ParametricLine computeSortLine(SeriesHeader seriesHeader, ImageId id) {
        Coordinate4D position = SeriesHeaderUtils.getPosition(seriesHeader, id);
        Coordinate4D normalVector = SeriesHeaderUtils.getNormalVector(seriesHeader, id);
        return new ParametricLine(
                                  position == null ? Coordinate4D.ZERO_COORD : position,
                                  normalVector == null ? Coordinate4D.Z_VECTOR : normalVector);
    }

    static ParametricLine computeSortLine(SeriesHeader seriesHeader, ImageId id1, ImageId id2) {
        ParametricLine line = computeSortLine(seriesHeader, id1);

        int instanceNumber1 = seriesHeader.getElementValueInt(id1, 430, 0);
        int instanceNumber2 = seriesHeader.getElementValueInt(id2, 430, 0);
        // Equal instance numbers, including two missing ones read as 0, give no direction hint, so
        // the first image's line is kept.
        if (instanceNumber1 == instanceNumber2) {
            return line;
        }

        Coordinate4D position2 = SeriesHeaderUtils.getPosition(seriesHeader, id2);
        // Measures how far the second image's position lies along the line from the first; a
        // missing position is measured as the zero coordinate.
        double displacement = line.computeDisplacement(position2 == null ? Coordinate4D.ZERO_COORD : position2);

        // Keep the line when the position order agrees with the instance number order
        boolean shouldReverse = (displacement < 0);
        // Worked case: instances 1 and 2 with a displacement of -5 give shouldReverse true and
        // instanceNumbersDecrease false, so the line is reversed and image 2 lies in its positive
        // direction.
        boolean instanceNumbersDecrease = (instanceNumber2 < instanceNumber1);
        return shouldReverse == instanceNumbersDecrease ? line : line.getReverseLine();

    }

    /**
     * Only the first two ids are examined; the rest of the list plays no part in choosing the
     * line.
     */
    static ParametricLine computeSortLine(SeriesHeader seriesHeader, List imageIdList) {
        ImageId id1 = (ImageId) imageIdList.get(0);
        return (imageIdList.size() == 1) ? computeSortLine(seriesHeader, id1) : computeSortLine(
                                                                                                seriesHeader, id1,
                                                                                                (ImageId) imageIdList.get(1));
    }

    /**
     * Supplies each image's origin in world coordinates, which the comparator projects onto the
     * sort line.
     */
    public interface ImageOriginProvider {
        public Coordinate4D getImageOriginWorld(ImageId id);
    }
}
