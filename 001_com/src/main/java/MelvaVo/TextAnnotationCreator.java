/*
 * Holds the position and text lines read for one text annotation. create does not use the dataset
 * or image id, and each call returns a new TextAnnotation from the stored values.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class TextAnnotationCreator implements MeasurementCreator {
    final TextAnnotationSerializer serializer;
    final Coordinate4D position;
    final String[] text;

    TextAnnotationCreator(TextAnnotationSerializer serializerIn, Coordinate4D positionIn, String[] textIn) {
        this.serializer = serializerIn;
        this.position = positionIn;
        this.text = textIn;
    }

    @Override
    public MeasurementTool create(ImageDataset dataset, ImageId i) {
        return new TextAnnotation(position, text);
    }

}
