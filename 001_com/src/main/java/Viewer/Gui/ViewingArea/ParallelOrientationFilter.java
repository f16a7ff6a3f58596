package Viewer.Gui.ViewingArea;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.OrientationFilter;
import com.syrobex.lib.imaging.transform.VectorOrientation;

/**
 * Accepts only orientations within 10 degrees of parallel to the given normal. The owner is kept
 * but not used by the filter itself.
 */
class ParallelOrientationFilter implements OrientationFilter
{
    final Coordinate4D normal;
    final LinkedStackRegistrar owner;
    ParallelOrientationFilter(LinkedStackRegistrar owner, final Coordinate4D normal) {
        this.owner =owner;
        this.normal = normal;
    }

    /**
     * Returns whether the given orientation is within 10 degrees of parallel
     * to the filter normal.
     *
     * @param relativeOrientation the orientation to test
     *
     * @return Whether the orientation is within 10 degrees of the filter.
     */
    @Override
    public boolean acceptOrientation(Coordinate4D relativeOrientation) {
        return VectorOrientation.isParallel(LinkedStackRegistrar.COS_10_DEGREES, normal, relativeOrientation);
    }
}
