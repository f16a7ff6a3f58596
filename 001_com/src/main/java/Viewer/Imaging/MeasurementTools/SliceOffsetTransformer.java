/*
 * Transformer from anchor-relative points to slice coordinates for a fixed origin. It adds the
 * origin back and maps the result into the image's slice plane; getRegion applies it to every
 * stored point.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import org.apache.commons.collections.Transformer;

final class SliceOffsetTransformer implements Transformer
{
    final ImageParameters parameters;
    final Coordinate4D origin;

    SliceOffsetTransformer(final ImageParameters p, final Coordinate4D offset)
    {
        this.parameters = p;
        this.origin = offset;
    }

    @Override
    public Object transform(final Object input)
    {
        return FreehandMeasurementTool.toSlice(this.parameters, this.origin, (Coordinate4D) input);
    }
}
