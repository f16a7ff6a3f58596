/*
 * Pans the selected image of a series view by a stored screen displacement, but only when that
 * image is anchored to the same screen edge as the view the action came from. apply first drops a
 * zero displacement or an image that is not valid. computeTargetPoint then mirrors the
 * displacement for right or bottom anchors and turns it into a world vector of the same length. It
 * maps that vector into slice coordinates and adds it to the current pan.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceAnchorPoints;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.AnchorPoint;

import java.awt.geom.Point2D;

public class AnchorPointAction extends ImageViewAction
{
   private final Point2D point;

   public AnchorPointAction(ImageView _view, Point2D _point)
   {
      super(_view);
      // Copied so that later changes to the caller's point cannot alter the action; copy also
      // rejects a null, NaN or infinite point.
      this.point = Point2DUtil.copy(_point);
   }

   @Override
   public void apply(SeriesView _view)
   {
      if (!Point2DUtil.isNonZero(point)) {
         return;
      }
      ImageView view = _view.getSelectedView();
      if (!view.getSliceDisplay().hasValidImage()) {
         return;
      }
      if (!SliceAnchorPoints.isSameEdge(getAnchorPoint(), anchorOf(view)))
         return;

      Point2D pan = computeTargetPoint(view.getSliceDisplay(), point);
      view.pan(pan.getX(), pan.getY());
   }

   private AnchorPoint getAnchorPoint()
   {
      return anchorOf(getView());
   }

   private static Point2D computeTargetPoint(SliceViewport _viewport, Point2D point)
   {
      // The anchor comes from anchorPointOf, so it is the corner as seen on screen after rotation
      // and flip. Example: with a right, top anchor, (3, 4) becomes (-3, 4), still of length 5.
      Point2D normalizedPoint = scaleByAnchor(Point2DUtil.anchorPointOf(_viewport.getDisplayParameters()), point);

      SliceDisplayContext ctx = _viewport.createSliceContext();
      Coordinate4D unitVectorInWorld = ctx.screenToWorldDisplacement(normalizedPoint);
      // Only the direction comes from the context, because the world vector is rescaled to the
      // screen displacement's length, here 5.
      Point2D unitVectorInSlice = transformPoint(ctx,
                                                 unitVectorInWorld.multiply(normalizedPoint.distance(0.0, 0.0)
                                                                                 / unitVectorInWorld.spatialLength()));

      return Point2DUtil.point(_viewport.getPanX() + unitVectorInSlice.getX(), _viewport.getPanY()
                                                                                + unitVectorInSlice.getY());
   }

   private static Point2D transformPoint(SliceDisplayContext ctx, Coordinate4D _vector)
   {
      // Subtracting the slice position of the world origin turns the point mapping into a
      // displacement mapping, so the result can be added to the pan.
      Point2D origin = ctx.worldToSlicePoint(new Coordinate4D());
      return Point2DUtil.subtract(ctx.worldToSlicePoint(_vector), origin);
   }

   private static Point2D scaleByAnchor(AnchorPoint _anchorPoint, Point2D point)
   {
      int scaleX = Point2DUtil.signX(_anchorPoint);
      int scaleY = Point2DUtil.signY(_anchorPoint);
      return Point2DUtil.point(point.getX() * scaleX, point.getY() * scaleY);
   }

   private static AnchorPoint anchorOf(ImageView view)
   {
      return Point2DUtil.anchorPointOf(view.getSliceDisplay().getDisplayParameters());
   }
}
