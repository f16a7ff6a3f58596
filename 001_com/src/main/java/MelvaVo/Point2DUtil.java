package MelvaVo;

import Viewer.Imaging.SliceDisplay.SliceAnchorPoints;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Point helpers. Every point they make or take must be non-null, finite and not NaN.
 */
public class Point2DUtil
{
   public static Point2D point(double _x, double _y)
   {
      Point2D point = new Point2D.Double(_x,_y);
      validate(point);
      return point;
   }

   public static Point2D add(Point2D _lhs, Point2D _rhs)
   {
      validate(_lhs);
      validate(_rhs);
      return point(_lhs.getX() + _rhs.getX(),_lhs.getY() + _rhs.getY());
   }

   public static Point2D subtract(Point2D _lhs, Point2D _rhs)
   {
      validate(_lhs);
      validate(_rhs);
      return point(_lhs.getX() - _rhs.getX(),_lhs.getY() - _rhs.getY());
   }
   
   public static Point2D copy(Point2D point)
   {
      validate(point);
      return point(point.getX(),point.getY());
   }

   public static boolean isNonZero(Point2D point2d)
   {
      validate(point2d);
      return point2d.distance(point(0, 0)) > 0.0;
   }

   /**
    * @param point screen displacement which determines direction of result
    * @return point scaled to the length of the world displacement, with the sign of the x and y components
    *         flipped for right and bottom anchor points.
    */
   public static Point2D scaleByAnchor(
       Point2D point,
       Coordinate4D worldDisplacement, 
       AnchorPoint anchorPoint) 
   {
      return scale(point, worldDisplacement, signX(anchorPoint), signY(anchorPoint));
   }

   /**
    * Scales a screen displacement to the length of a world displacement and multiplies its components by the given
    * signs.
    * 
    * @param point screen displacement which determines direction of result
    * @param worldDisplacement world vector corresponding to the point argument
    * @param _signX sign applied to the x component
    * @param _signY sign applied to the y component
    * @return scaled screen displacement
    */
   @VisibleForTesting
   public static Point2D scale(Point2D point, Coordinate4D worldDisplacement, int _signX, int _signY)
   {
      // A zero-length point divides by zero here, and the result then fails validation.
      return point(point.getX() * _signX * (worldDisplacement.spatialLength() / point.distance(point(0, 0))),
                   point.getY() * _signY * (worldDisplacement.spatialLength() / point.distance(point(0, 0))));
   }

   public static AnchorPoint anchorPointOf(DisplayParameters displayParameters) 
   {
      // Maps the anchor corner through rotation and flip, so the result is the anchor as it
      // appears on screen.
      Point2D corner = JaiSliceToScreenConverter.getAnchorPointRelative(displayParameters.getAnchorPoint());
      AffineTransform forward = JaiSliceToScreenConverter.createRotationFlipMatrix(displayParameters);
      Point2D transformedCorner = forward.transform(corner, null);
      return JaiSliceToScreenConverter.getAnchorPoint(transformedCorner);
   }

   public static int signX(AnchorPoint point)
   {
      boolean b = SliceAnchorPoints.isRight(point);
      return b ? -1 : 1;
   }

   public static int signY(AnchorPoint point)
   {
      boolean b = SliceAnchorPoints.isBottom(point);
      return b ? -1 : 1;
   }

   private static void validate(Point2D _point)
   {
      Preconditions.checkNotNull(_point);
      Preconditions.checkState(!Double.isNaN(_point.getX()),"X is NaN");
      Preconditions.checkState(!Double.isNaN(_point.getY()),"Y is NaN");
      Preconditions.checkState(!Double.isInfinite(_point.getX()),"X is infinite");
      Preconditions.checkState(!Double.isInfinite(_point.getY()),"Y is infinite");
   }
   
   private Point2DUtil()
   {
      // Intentionally blank.
   }
}
