/*
 * Holds the values read for one linear measurement. On each create call it builds a new linear
 * measurement tool for the given dataset and image from the two points, then applies the
 * annotation text and text position.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.AnnotatedMeasurementTool;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class LinearMeasurementInstance implements MeasurementCreator {
  final Coordinate4D startPoint;
  /**
   * Filled from the item's half-vector reading and passed to the tool as its end point.
   */
  final Coordinate4D endPoint;
  final String[] annotations;
  final Coordinate4D textPosition;
  final LinearMeasurementSerializer serializer;

  LinearMeasurementInstance(LinearMeasurementSerializer serializer, Coordinate4D startPoint, Coordinate4D endPoint, String[] annotations, Coordinate4D textPosition) { this.serializer = serializer;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
    this.annotations = annotations;
    this.textPosition = textPosition; }

  @Override
  public MeasurementTool create(ImageDataset dataset, ImageId imageId)
  {
    AnnotatedMeasurementTool tool = new LinearMeasurementTool(dataset, imageId, startPoint, endPoint);

    tool.setText(annotations);
    tool.setControlPoint(textPosition);
    return tool;
  }
}
