/*
 * Transformer that maps anchor-relative points to slice coordinates through the owner tool,
 * reading the owner's anchor again on every call so anchor moves take effect.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import org.apache.commons.collections.Transformer;

class PointToSliceTransformer implements Transformer
{
    final FreehandMeasurementTool owner;

    PointToSliceTransformer(final FreehandMeasurementTool owner)
    {
        this.owner = owner;
    }

    @Override
    public Object transform(final Object input)
    {
        return this.owner.toSlicePoint((Coordinate4D) input);
    }
}
