/*
 * Converts orthogonal measurements to and from annotation items. Reading collects the reference
 * line, the orthogonal line, a minimum length, text and text offset, and wraps them in a factory
 * that builds the tool later. Writing stores the common header, then the reference end, orthogonal
 * start and end, and minimum length.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.OrthogonalMeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class OrthogonalMeasurementSerializer
  implements MeasurementReader, MeasurementWriter
{
  private static final String toolName = "OrthogonalMeasurementTool";

  @Override
  public MeasurementCreator read(AnnotationItem item)
    throws DicomException
  {
    Coordinate4D start = item.readPosition();
    Coordinate4D end = item.readHalfVector();
    Coordinate4D orthoStart = item.readOrthogonalPosition();
    Coordinate4D orthoEnd = item.readOrthogonalHalfVector();
    double minLength = item.readMinimumLength();
    String[] annotations = item.readText();
    Coordinate4D textPosition = item.readTextOffset();

    // All four points must be present; the text, text offset and minimum length are not checked.
    if ((start == null) || (end == null) || (orthoStart == null) || (orthoEnd == null))
    {
      throw new DicomException("DICOM missing position or half-vector for item " + item.getIndex());
    }

    return new OrthogonalMeasurementFactory(this, start, end, orthoStart, orthoEnd, minLength, annotations, textPosition);
  }

  @Override
  public void write(AnnotationItem item, MeasurementTool measurement)
    throws DicomException
  {
    // Callers must pass an OrthogonalMeasurementTool; any other type throws ClassCastException.
    OrthogonalMeasurementTool orthogonal = (OrthogonalMeasurementTool)measurement;

    item.writeHeader("OrthogonalMeasurementTool", orthogonal);
    item.writeHalfVector(orthogonal.getRefEnd());
    item.writeOrthogonalPosition(orthogonal.getOrthoStart());
    item.writeOrthogonalHalfVector(orthogonal.getOrthoEnd());
    item.writeMinimumLength(orthogonal.getMinLength());
  }

  public static MeasurementToolDescriptor createFactory() {
    return new OrthogonalMeasurementProvider();
  }
}
