package Viewer.Layout;

import com.syrobex.viewer.layout.protocol.mammography.ImageViewDescriptor;

import java.util.Comparator;

final class SeriesOrderComparator implements Comparator
{
    /**
     * Compare two series by base, series instance UID and pair number.
     *
     * @param one The first series.
     * @param two The second series.
     * @return negative if one is less than two, 0 if one equals two, positive if one is more than two.
     */
    public int compareSeries(ImageViewDescriptor one, ImageViewDescriptor two)
    {
        // Base is compared only when both sides have one; a series with a base sorts before
        // one without, and if neither has it, ordering falls straight to the series UID.
        int result = 0;
        if (one.getOptionalBase().isPresent() && two.getOptionalBase().isPresent()) {
            // Plain subtraction of the two bases; for example 3 and 1 give 2.
            result = (Integer) one.getOptionalBase().get() - (Integer) two.getOptionalBase().get();
        } else if (one.getOptionalBase().isPresent() != two.getOptionalBase().isPresent()) {
            result = one.getOptionalBase().isPresent() ? -1 : 1;
        }
        if (result == 0) {
            result = one.getImageId().getSeriesInstanceUid().compareTo(two.getImageId().getSeriesInstanceUid());
        }
        // Pair breaks ties only within the same series UID and only when both pairs are present,
        // otherwise the two count as equal.
        if (result == 0 && one.getOptionalPair().isPresent() && two.getOptionalPair().isPresent()) {
            result = ((Comparable) one.getOptionalPair().get()).compareTo(two.getOptionalPair().get());
        }
        return result;
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        return compareSeries((ImageViewDescriptor)obj1, (ImageViewDescriptor)obj2);
    }
}
