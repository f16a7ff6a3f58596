/*
 * Converts series text annotations to and from an AnnotationItem. read requires both a position
 * and text and wraps them in a SeriesTextAnnotationCreator; write stores the header followed by a
 * copy of the annotation's lines.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;
import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class SeriesTextAnnotationSerializer implements MeasurementReader, MeasurementWriter {

    public static MeasurementToolDescriptor createProvider() {
        return new SeriesTextAnnotationProvider();
    }

    private static final String TOOL_NAME = "SeriesTextAnnotation";

    @Override
    public MeasurementCreator read(AnnotationItem markup) throws DicomException {
        Coordinate4D position = markup.readPosition();
        String[] text = markup.readText();
        // If either value is null, read throws a DicomException naming the item's index, so no
        // creator is built for an incomplete item.
        if (position == null || text == null) {
            throw new DicomException("DICOM missing position or text for item " + markup.getIndex());
        }
        return new SeriesTextAnnotationCreator(this, position, text);
    }

    @Override
    public void write(AnnotationItem markup, MeasurementTool tool) throws DicomException {
        SeriesTextAnnotation annotation = (SeriesTextAnnotation) tool;
        markup.writeHeader(TOOL_NAME, tool);
        markup.writeText(annotation.getLinesCopy());
    }
}
