/*
 * Converts linear measurements to and from annotation items. Reading requires a position and a
 * half-vector and wraps them, with the optional text and text offset, in a creator that builds the
 * tool later. Writing stores the common header under the tool name, then the half-vector.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class LinearMeasurementSerializer
  implements MeasurementReader, MeasurementWriter
{
  private static final String toolName = "LinearMeasurementTool";

  @Override
  public MeasurementCreator read(AnnotationItem item)
    throws DicomException
  {
    Coordinate4D start = item.readPosition();
    Coordinate4D end = item.readHalfVector();
    String[] annotations = item.readText();
    Coordinate4D textPosition = item.readTextOffset();
    // Text and text offset may be null; only missing geometry is an error, reported with the item
    // index.
    if ((start == null) || (end == null)) {
      throw new DicomException("DICOM missing position or half-vector for item " + item.getIndex());
    }

    LinearMeasurementInstance instance = new LinearMeasurementInstance(this, start, end, annotations, textPosition);

    return instance;
  }

  @Override
  public void write(AnnotationItem item, MeasurementTool measurement)
    throws DicomException
  {
    // Callers must pass a LinearMeasurementTool; any other type throws ClassCastException.
    LinearMeasurementTool linear = (LinearMeasurementTool)measurement;
    item.writeHeader("LinearMeasurementTool", measurement);
    item.writeHalfVector(linear.getHalfVector());
  }

  public static MeasurementToolDescriptor createFactory() {
    return new LinearMeasurementToolProvider();
  }
}
