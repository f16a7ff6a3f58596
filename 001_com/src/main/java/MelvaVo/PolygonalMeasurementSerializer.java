/*
 * Reads and writes freehand polygon measurements in an AnnotationItem. read collects position,
 * polygons, text and text offset into a PolygonalMeasurementFactory; write stores a header and
 * then copies of the tool's polygons.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.FreehandMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

public class PolygonalMeasurementSerializer implements MeasurementReader, MeasurementWriter {

    public static MeasurementToolDescriptor createProvider() {
        return new PolygonalMeasurementProvider();
    }

    private static final String TOOL_NAME = "PolygonalMeasurementTool";

    @Override
    public MeasurementCreator read(AnnotationItem markup) throws DicomException {
        Coordinate4D position = markup.readPosition();
        List polygons = markup.readPolygons();
        String[] text = markup.readText();
        Coordinate4D controlPoint = markup.readTextOffset();

        return new PolygonalMeasurementFactory(this, position, polygons, text, controlPoint);
    }

    @Override
    public void write(AnnotationItem markup, MeasurementTool tool) throws DicomException {
        // The cast throws ClassCastException for any tool that is not a FreehandMeasurementTool,
        // before anything is written to the item.
        FreehandMeasurementTool polygon = (FreehandMeasurementTool) tool;

        markup.writeHeader(TOOL_NAME, polygon);
        markup.writePolygons(polygon.getPolygonCopies());
    }
}
