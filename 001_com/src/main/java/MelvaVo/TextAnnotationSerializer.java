/*
 * Converts text annotations to and from an AnnotationItem. read wraps the position and text in a
 * TextAnnotationCreator; write stores the header followed by a copy of the annotation's lines.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;
import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class TextAnnotationSerializer implements MeasurementReader, MeasurementWriter {

    public static MeasurementToolDescriptor createProvider() {
        return new TextAnnotationProvider();
    }

    private static final String TOOL_NAME = "TextAnnotation";

    @Override
    public MeasurementCreator read(AnnotationItem markup) throws DicomException {
        Coordinate4D position = markup.readPosition();
        String[] text = markup.readText();
        // A null position or null text makes read throw a DicomException that names the item's
        // index, instead of building a creator.
        if (position == null || text == null) {
            throw new DicomException("DICOM missing position or text for item " + markup.getIndex());
        }
        return new TextAnnotationCreator(this, position, text);
    }

    @Override
    public void write(AnnotationItem markup, MeasurementTool tool) throws DicomException {
        TextAnnotation annotation = (TextAnnotation) tool;
        markup.writeHeader(TOOL_NAME, tool);
        markup.writeText(annotation.getLinesCopy());
    }
}
