/*
 * Transformer that returns a new Coordinate4D copied from each input point; every input must be a
 * Coordinate4D.
 */
package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import org.apache.commons.collections.Transformer;

class PointCopier implements Transformer
{
    final FreehandMeasurementTool owner;

    PointCopier(final FreehandMeasurementTool owner)
    {
        this.owner = owner;
    }

    @Override
    public Object transform(final Object input)
    {
        return new Coordinate4D((Coordinate4D) input);
    }
}
