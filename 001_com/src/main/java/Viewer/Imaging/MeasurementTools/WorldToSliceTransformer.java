/*
 * Transformer from absolute world points to slice points with no origin offset. It wraps each
 * Coordinate4D in the image's frame of reference and maps it into the slice plane; it is used for
 * freshly drawn points.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import org.apache.commons.collections.Transformer;

final class WorldToSliceTransformer implements Transformer
{
    final ImageParameters parameters;

    WorldToSliceTransformer(final ImageParameters p)
    {
        this.parameters = p;
    }

    @Override
    public Object transform(final Object input)
    {
        final AbsoluteLocation pos = new AbsoluteLocation(this.parameters.getFrameOfReference(), (Coordinate4D) input);
        return this.parameters.transformWorldToSlice(pos);
    }
}
