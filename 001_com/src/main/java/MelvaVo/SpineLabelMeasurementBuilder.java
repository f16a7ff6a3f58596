/*
 * Holds a parsed spine label and its position until a measurement tool is requested. create then
 * builds a LabelOnlySpineAnnotation from those two values, whatever series and image id are
 * passed.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class SpineLabelMeasurementBuilder implements MeasurementCreator {

    final Coordinate4D position;
    final SpineLabel label;
    final SpineLabelTextAnnotationHandler owner;

    SpineLabelMeasurementBuilder(SpineLabelTextAnnotationHandler owner,
            Coordinate4D position, SpineLabel label)
    {
        this.owner = owner;
        this.position = position;
        this.label = label;
    }

    @Override
    public MeasurementTool create(ImageDataset series, ImageId imageId)
    {
        return new LabelOnlySpineAnnotation(position, label);
    }

}
