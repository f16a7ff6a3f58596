/*
 * Carries the position and text lines read for one series text annotation. create ignores the
 * dataset and image id it receives and returns a new SeriesTextAnnotation built from just those
 * two values.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class SeriesTextAnnotationCreator implements MeasurementCreator {
    final SeriesTextAnnotationSerializer serializer;
    final Coordinate4D position;
    final String[] text;

    SeriesTextAnnotationCreator(SeriesTextAnnotationSerializer serializerIn, Coordinate4D positionIn, String[] textIn) {
        this.serializer = serializerIn;
        this.position = positionIn;
        this.text = textIn;
    }

    @Override
    public MeasurementTool create(ImageDataset dataset, ImageId i) {
        return new SeriesTextAnnotation(position, text);
    }

}
