/*
 * Keeps the position, polygon list, text lines and text offset read for one saved freehand
 * measurement; create turns them into a FreehandMeasurementTool for the dataset and image it is
 * given.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.FreehandMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

class PolygonalMeasurementFactory implements MeasurementCreator {

    final PolygonalMeasurementSerializer serializer;
    final Coordinate4D position;
    final List polygons;
    final String[] text;
    final Coordinate4D textOffset;

    PolygonalMeasurementFactory(PolygonalMeasurementSerializer serializerIn, Coordinate4D positionIn, List polygonsIn, String[] textIn,
                               Coordinate4D textOffsetIn) {
        this.serializer = serializerIn;
        this.position = positionIn;
        this.polygons = polygonsIn;
        this.text = textIn;
        this.textOffset = textOffsetIn;
    }

    @Override
    public MeasurementTool create(ImageDataset dataset, ImageId i) {
        FreehandMeasurementTool polygon =
                new FreehandMeasurementTool(dataset, i, position, polygons);
        polygon.setText(text);
        // The stored text offset becomes the tool's control point, and each tool built here
        // receives the same list and array objects.
        polygon.setControlPoint(textOffset);
        return polygon;
    }

}
