/*
 * Reads and writes two-vector angle measurements in an AnnotationItem. read gathers position, both
 * vectors, text and text offset into a SimpleAngleMeasurementFactory; write stores the header and
 * then the tool's start and end vectors.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.SimpleAngleTool;
import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class SimpleAngleMeasurementSerializer
        implements MeasurementReader, MeasurementWriter {

    private static final String TOOL_NAME = "SimpleAngleMeasuremenTool";

    public static MeasurementToolDescriptor createProvider() {
        return new SimpleAngleMeasurementProvider();
    }

    @Override
    public MeasurementCreator read(AnnotationItem markup) throws DicomException {
        Coordinate4D position = markup.readPosition();
        Coordinate4D vector1 = markup.readVector1();
        Coordinate4D vector2 = markup.readVector2();
        String[] text = markup.readText();
        Coordinate4D controlPoint = markup.readTextOffset();
        // Only the position and the two vectors are required. All five values are read before this
        // check, and a missing text or text offset is passed on as read.
        if (position == null || vector1 == null || vector2 == null) {
            throw new DicomException("DICOM missing position, vector 1 or vector 2 for item " + markup.getIndex());
        }

        return new SimpleAngleMeasurementFactory(this, position, vector1, vector2, text, controlPoint);
    }

    @Override
    public void write(AnnotationItem markup, MeasurementTool data) throws DicomException {
        // Vector 1 holds the start vector and vector 2 the end vector, the same order that read
        // passes to the factory when rebuilding the tool.
        SimpleAngleTool measurement = (SimpleAngleTool) data;
        markup.writeHeader(TOOL_NAME, data);
        markup.writeVector1(measurement.getStartVector());
        markup.writeVector2(measurement.getEndVector());
    }
}
