/*
 * Converts arrow annotations between stored annotation items and measurement tools. Reading takes
 * a position and a half-vector and leaves building the tool to an ArrowAnnotationInstance. Writing
 * stores the type name header and then the arrow's half-vector.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class ArrowAnnotationHandler implements MeasurementReader, MeasurementWriter
{
    private static final String typeName = "ArrowAnnotation";

    @Override
    public MeasurementCreator read(AnnotationItem markup)
        throws DicomException
    {
        Coordinate4D position = markup.readPosition();
        Coordinate4D halfTail = markup.readHalfVector();
        // Without either value no arrow can be placed, so reading fails and reports the item's
        // index.
        if (position == null || halfTail == null)
        {
            throw new DicomException("DICOM missing position or half-vector for item "
                + markup.getIndex());
        }
        ArrowAnnotationInstance arrowTool = new ArrowAnnotationInstance(this,
                                                                  position,
                                                                  halfTail);
        return arrowTool;
    }

    @Override
    public void write(AnnotationItem markup,
                      MeasurementTool measurementTool) throws DicomException
    {
        // Only ArrowAnnotation tools may be passed here; any other type fails this cast.
        ArrowAnnotation arrowTool = (ArrowAnnotation) measurementTool;
        markup.writeHeader(typeName, measurementTool);
        markup.writeHalfVector(arrowTool.getHalfVector());
    }

    public static MeasurementToolDescriptor createDescriptor()
    {
        return new ArrowAnnotationDescriptor();
    }
}
