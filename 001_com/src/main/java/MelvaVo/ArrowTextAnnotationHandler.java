/*
 * Converts arrow-with-text annotations between stored annotation items and measurement tools.
 * Reading collects the position, half-vector, text lines and text offset and passes all four to a
 * TextAnnotationItemFactory. Writing emits the type header, then the half-vector, the text lines
 * and the text offset, in that order.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class ArrowTextAnnotationHandler implements MeasurementReader, MeasurementWriter
{
    private static final String typeName = "ArrowTextAnnotation";

    @Override
    public MeasurementCreator read(AnnotationItem markup)
        throws DicomException
    {
        Coordinate4D position = markup.readPosition();
        Coordinate4D halfTail = markup.readHalfVector();
        String[] text = markup.readText();
        Coordinate4D textOffset = markup.readTextOffset();
        // All four values are required; if any one is null the item is rejected with its index, so
        // no arrow is built without its label or label placement.
        if (position == null || halfTail == null || text == null
                || textOffset == null)
        {
            throw new DicomException(
                                     "DICOM missing position, half-vector, text or text offset for item "
                                         + markup.getIndex());
        }
        TextAnnotationItemFactory arrowTextTool = new TextAnnotationItemFactory(this,
                                                                 position,
                                                                 halfTail,
                                                                 text,
                                                                 textOffset);
        return arrowTextTool;
    }

    @Override
    public void write(AnnotationItem markup,
                      MeasurementTool measurementTool) throws DicomException
    {
        // Only ArrowTextAnnotation tools may be passed here; the cast throws ClassCastException
        // for any other tool.
        ArrowTextAnnotation arrowTool = (ArrowTextAnnotation) measurementTool;
        markup.writeHeader(typeName, measurementTool);
        markup.writeHalfVector(arrowTool.getHalfVector());
        markup.writeText(arrowTool.getTextLines());
        markup.writeTextOffset(arrowTool.getTextOffset());
    }

    public static MeasurementToolDescriptor createDescriptor()
    {
        return new ArrowTextAnnotationType();
    }
}
