/*
 * Keeps the values read for one saved angle measurement: a position, two vectors, text and a text
 * offset. create builds a new SimpleAngleTool from them for the dataset and image it is passed.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementGraphic;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.SimpleAngleTool;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class SimpleAngleMeasurementFactory implements MeasurementCreator {
    final SimpleAngleMeasurementSerializer serializer;
    final Coordinate4D position;
    final Coordinate4D vector1;
    final Coordinate4D vector2;
    final String[] text;
    final Coordinate4D textOffset;

    SimpleAngleMeasurementFactory(SimpleAngleMeasurementSerializer serializerIn, 
                                  Coordinate4D positionIn, Coordinate4D vector1In, Coordinate4D vector2In,
                                  String[] textIn, Coordinate4D textOffsetIn) {
        this.serializer = serializerIn;
        this.position = positionIn;
        this.vector1 = vector1In;
        this.vector2 = vector2In;
        this.text = textIn;
        this.textOffset = textOffsetIn;
    }

    @Override
    public MeasurementTool create(ImageDataset dataset, ImageId i) {
        MeasurementGraphic graphic = 
                new SimpleAngleTool(dataset, i, position, vector1, vector2);
        graphic.setText(text);
        graphic.setControlPoint(textOffset);
        return graphic;
    }
}
