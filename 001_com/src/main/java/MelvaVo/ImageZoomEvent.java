/*
 * Carries a zoom factor and a zoom center for an image view. The center defaults to the origin (0,
 * 0) and is copied on the way in and on the way out, so holders cannot change it. A null, NaN or
 * infinite center is rejected.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.geom.Point2D;
import java.util.EventObject;

public class ImageZoomEvent extends EventObject
{
   private static final Point2D ORIGIN = Point2DUtil.point(0, 0);

   private final double factor;
   private final Point2D center;

   public ImageZoomEvent(ImageView _view, double _factor)
   {
      this(_view, _factor, ORIGIN);
   }

   public ImageZoomEvent(ImageView _view, double _factor, Point2D _center)
   {
      super(_view);
      this.factor = _factor;
      this.center = Point2DUtil.copy(_center);
   }

   public ImageView getImageView()
   {
      return (ImageView)super.getSource();
   }

   public double getFactor()
   {
      return factor;
   }

   public Point2D getCenter()
   {
      return Point2DUtil.copy(center);
   }

   @Override
   public Object getSource()
   {
      return getImageView();
   }
}
