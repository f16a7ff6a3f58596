/*
 * Keeps a position read from an annotation item and, when create is called, builds a new
 * AxialSpineAnnotation at that position; the dataset and image id passed to create are not used.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class AxialSpineAnnotationFactory
    implements MeasurementCreator
{
    AxialSpineAnnotationFactory(AxialSpineAnnotationCodec codec, Coordinate4D coordinate4d)
    {
        this.codec = codec;
        position = coordinate4d;
    }

    @Override
    public MeasurementTool create(ImageDataset imageDataset, ImageId imageId)
    {
        return new AxialSpineAnnotation(position);
    }

    final AxialSpineAnnotationCodec codec;
    final Coordinate4D position;
}
