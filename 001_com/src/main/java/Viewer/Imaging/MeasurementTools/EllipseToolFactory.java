/*
 * Builds ellipse measurement tools with EllipseMeasurementTool.create at the source's dataset,
 * image and coordinate, always with result index 3.
 */
package Viewer.Imaging.MeasurementTools;

public class EllipseToolFactory
  implements MeasurementToolFactory
{
  @Override
  public MeasurementTool createTool(MeasurementSource source)
  {
    return EllipseMeasurementTool.create(source.getDataset(), source.getImageId(), source.getCoordinate());
  }
  
  @Override
  public int getResultIndex(MeasurementSource context)
  {
    return 3;
  }
}
