/*
 * Transformer from slice points back to anchor-relative world points, the inverse of
 * SliceOffsetTransformer. It maps each Point2D to world space through the image parameters and
 * subtracts the origin, so the results can be stored as offsets.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.geom.Point2D;

import org.apache.commons.collections.Transformer;

final class SliceToWorldOffsetTransformer implements Transformer
{
    final ImageParameters parameters;
    final Coordinate4D origin;

    SliceToWorldOffsetTransformer(final ImageParameters p, final Coordinate4D origin)
    {
        this.parameters = p;
        this.origin = origin;
    }

    @Override
    public Object transform(final Object input)
    {
        final AbsoluteLocation world = this.parameters.transformSliceToWorld((Point2D) input);
        final Coordinate4D result = world.getCoordinate4D();
        return result.minus(this.origin);
    }
}
