/*
 * Reads and writes Cobb angle measurements held in annotation items. Reading requires a position
 * and a half-vector, also picks up the text lines and a text offset, and returns a
 * CobbAngleCreator that builds the tool later. Writing stores the header under the type name and
 * then the tool's half-vector.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.CobbAngleTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class CobbAngleCodec
    implements MeasurementReader, MeasurementWriter
{
    public CobbAngleCodec()
    {
    }

    @Override
    public MeasurementCreator read(AnnotationItem item)
        throws DicomException
    {
        Coordinate4D position = item.readPosition();
        Coordinate4D halfVector = item.readHalfVector();
        // Both geometric values must be present, or the item's index is reported. The text and the
        // text offset are read only after this check and are passed on without any null test.
        if (position == null || halfVector == null)
            {
            throw new DicomException((new StringBuilder()).append("DICOM missing position or half-vector for item ").append(item.getIndex()).toString());
            }
        else
            {
            String lines[] = item.readText();
            Coordinate4D anchor = item.readTextOffset();
            return new CobbAngleCreator(this, position, halfVector, lines, anchor);
            }
    }

    @Override
    public void write(AnnotationItem item, MeasurementTool tool)
        throws DicomException
    {
        // Casting throws ClassCastException if a tool that is not a CobbAngleTool is passed.
        CobbAngleTool cobbTool = (CobbAngleTool)tool;
        item.writeHeader("CobbAngleMeasurementTool", tool);
        item.writeHalfVector(cobbTool.getHalfVector());
    }

    public static MeasurementToolDescriptor createDescriptor()
    {
        return new CobbAngleDescriptor();
    }

    private static final String TYPE_NAME = "CobbAngleMeasurementTool";
}
