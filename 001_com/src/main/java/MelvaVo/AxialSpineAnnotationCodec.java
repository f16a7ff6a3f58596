/*
 * Reads and writes axial spine annotations held in annotation items. Reading needs only a position
 * and returns an AxialSpineAnnotationFactory that builds the annotation later. Writing records
 * only the type-name header for the tool.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class AxialSpineAnnotationCodec
    implements MeasurementReader, MeasurementWriter
{
    public AxialSpineAnnotationCodec()
    {
    }

    @Override
    public MeasurementCreator read(AnnotationItem item)
        throws DicomException
    {
        Coordinate4D position = item.readPosition();
        // A missing position is an error, and the message carries the item's index so the failing
        // item can be found.
        if (position == null)
            {
            throw new DicomException((new StringBuilder()).append("DICOM missing position ").append(item.getIndex()).toString());
            }
        else
            {
            return new AxialSpineAnnotationFactory(this, position);
            }
    }

    @Override
    public void write(AnnotationItem item, MeasurementTool tool)
        throws DicomException
    {
        item.writeHeader("AxialSpineAnnotation", tool);
    }

    public static MeasurementToolDescriptor createDescriptor()
    {
        return new AxialSpineAnnotationType();
    }

    /**
     * Holds the same text that is passed to writeHeader and returned by
     * AxialSpineAnnotationType.getName.
     */
    private static final String TYPE_NAME = "AxialSpineAnnotation";
}
