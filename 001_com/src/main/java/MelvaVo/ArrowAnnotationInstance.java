/*
 * Holds the position and half-vector read from a stored arrow item and builds an ArrowAnnotation
 * from them on request.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class ArrowAnnotationInstance implements MeasurementCreator
{
    final Coordinate4D start;
    final Coordinate4D end;
    final ArrowAnnotationHandler owner;

    ArrowAnnotationInstance(ArrowAnnotationHandler handler,
                            Coordinate4D aStart,
                            Coordinate4D aEnd)
    {
        owner = handler;
        start = aStart;
        end = aEnd;
    }

    @Override
    public MeasurementTool create(ImageDataset dataset, ImageId imageId)
    {
        // Dataset, image id and owner go unused, so each call yields a new arrow from the same two
        // coordinates.
        return new ArrowAnnotation(start, end);
    }
}
