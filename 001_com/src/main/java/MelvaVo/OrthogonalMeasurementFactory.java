/*
 * Holds the values read back for one saved orthogonal measurement. Each call to create builds a
 * new OrthogonalMeasurementTool for the given dataset and image from the same stored coordinates,
 * slice separation, text lines and control point.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementGraphic;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.OrthogonalMeasurementTool;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class OrthogonalMeasurementFactory implements MeasurementCreator {

    final OrthogonalMeasurementSerializer serializer;
    final Coordinate4D start;
    final Coordinate4D end;
    final Coordinate4D refStart;
    final Coordinate4D refEnd;
    final double sliceSeparation;
    final String[] text;
    final Coordinate4D controlPoint;

    OrthogonalMeasurementFactory(OrthogonalMeasurementSerializer serializerIn, 
                                 Coordinate4D startIn, Coordinate4D endIn, Coordinate4D refStartIn, Coordinate4D refEndIn,
                                 double sliceSeparationIn, String[] textIn, Coordinate4D controlPointIn) {
        this.serializer = serializerIn;
        this.start = startIn;
        this.end = endIn;
        this.refStart = refStartIn;
        this.refEnd = refEndIn;
        this.sliceSeparation = sliceSeparationIn;
        this.text = textIn;
        this.controlPoint = controlPointIn;
    }

    @Override
    public MeasurementTool create(ImageDataset dataset, ImageId i) {
        // The four coordinates and the slice separation go to the constructor; the text and
        // control point are applied afterwards through the MeasurementGraphic setters.
        MeasurementGraphic mg = new OrthogonalMeasurementTool(dataset, i, start, end, refStart, refEnd, sliceSeparation);
        mg.setText(text);
        mg.setControlPoint(controlPoint);
        return mg;
    }

}
