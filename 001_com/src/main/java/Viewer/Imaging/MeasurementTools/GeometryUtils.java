/*
 * Small Point2D helpers: an atan2 direction angle in radians and a translate-then-rotate
 * transform.
 */
package Viewer.Imaging.MeasurementTools;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class GeometryUtils
{
  public static double angleBetween(Point2D centre, Point2D reference)
  {
    return Math.atan2(reference.getY() - centre.getY(), reference.getX() - centre.getX());
  }
  
  /**
   * Maps a local frame, with its origin at centre and its x axis along angle, into the outer
   * frame; the inverse maps back.
   */
  public static AffineTransform createRotationTransform(Point2D centre, double angle)
  {
    AffineTransform result = AffineTransform.getTranslateInstance(centre.getX(), centre.getY());
    result.rotate(angle);
    return result;
  }
}
