/*
 * Computes the pan a target view needs so that its image sits where a source view's image sits,
 * allowing for different pixel sizes and anchors. mapBetween runs toViewPoint, then
 * flipForAnchors, then fromViewPoint. The source's anchored position plus its pan is scaled by the
 * source pixel size and mirrored on each axis whose anchor side differs. It is then divided by the
 * target pixel size and offset by the target's anchored position.
 */
package MelvaVo;

import Viewer.Imaging.SliceDisplay.SliceAnchorPoints;

import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class ImageTransformUtil
{
   private ImageTransformUtil()
   {
   }

   static Point2D mapBetween(ViewGeometry _sourceView, ViewGeometry _targetView)
   {
      Point2D sourcePoint = toViewPoint(_sourceView);
      return fromViewPoint(_targetView, flipForAnchors(_sourceView.anchorPoint, _targetView.anchorPoint, sourcePoint));
   }

   private static Point2D toViewPoint(ViewGeometry geometry)
   {
      Point2D screenSize = centerAnchored(geometry.bounds, geometry.anchorPoint, geometry.size);
      AffineTransform panToPixel = AffineTransform.getTranslateInstance(geometry.origin.getX(),
                                                                        geometry.origin.getY());
      screenSize = panToPixel.transform(screenSize, null);
      AffineTransform toPixels = AffineTransform.getScaleInstance(geometry.pixelWidth, geometry.pixelHeight);
      screenSize = toPixels.transform(screenSize, null);
      return screenSize;
   }

   /**
    * An axis is negated only when one anchor lies on one side of it and the other anchor on the
    * opposite side; an anchor on neither side of that axis leaves the axis unchanged.
    */
   private static Point2D flipForAnchors(AnchorPoint _source, AnchorPoint _target, Point2D _point)
   {
      double scaleX = 1;
      if (SliceAnchorPoints.isLeft(_source) && SliceAnchorPoints.isRight(_target)
          || SliceAnchorPoints.isRight(_source) && SliceAnchorPoints.isLeft(_target)) {
         scaleX = -1;
      }

      double scaleY = 1;
      if (SliceAnchorPoints.isTop(_source) && SliceAnchorPoints.isBottom(_target)
          || SliceAnchorPoints.isBottom(_source) && SliceAnchorPoints.isTop(_target)) {
         scaleY = -1;
      }
      AffineTransform scale = AffineTransform.getScaleInstance(scaleX, scaleY);
      return scale.transform(_point, null);
   }

   private static Point2D fromViewPoint(ViewGeometry target, Point2D vector)
   {
      // Undoes the scaling step of toViewPoint, using the target's pixel size instead of the
      // source's.
      AffineTransform fromPixels = AffineTransform.getScaleInstance(1 / target.pixelWidth, 1 / target.pixelHeight);
      Point2D imageVector = fromPixels.transform(vector, null);
      Point2D targetPan = centerAnchored(target.bounds, target.anchorPoint, target.size);
      AffineTransform panToTarget = AffineTransform.getTranslateInstance(-targetPan.getX(), -targetPan.getY());
      return panToTarget.transform(imageVector, null);
   }

   /**
    * Returns the pan at which the image rests against the anchor: the bounds center plus the
    * relative anchor offset scaled by the bounds, minus half the image plus the same offset scaled
    * by the image. Example: bounds 100 by 80 at 0,0, an image of 40 by 20 and a relative offset of
    * (-0.5, -0.5) give 50 - 50 - (20 - 20) = 0 and 40 - 40 - (10 - 10) = 0.
    */
   static Point2D centerAnchored(Rectangle _bounds, AnchorPoint _anchorPoint, Dimension _imageSize)
   {
      Point2D anchorPoint = JaiSliceToScreenConverter.getAnchorPointRelative(_anchorPoint);
      Point2D displayRelative = AffineTransform.getScaleInstance(_bounds.getWidth(), _bounds.getHeight())
                                               .transform(anchorPoint, null);
      Point2D imageRelative = AffineTransform.getScaleInstance(_imageSize.getWidth(), _imageSize.getHeight())
                                             .transform(anchorPoint, null);
      return Point2DUtil.point(_bounds.getCenterX() + displayRelative.getX()
            - (_imageSize.getWidth() / 2.0 + imageRelative.getX()),
                               _bounds.getCenterY() + displayRelative.getY()
            - (_imageSize.getHeight() / 2.0 + imageRelative.getY()));
   }
}
