/*
 * Pairs an image view with a point. The point is copied on construction and on every getPoint
 * call, so neither the sender nor any receiver can change the stored value.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.geom.Point2D;
import java.util.EventObject;

public class ImagePointEvent extends EventObject
{
   private final Point2D point;

   public ImagePointEvent(ImageView _source, Point2D _point)
   {
      super(_source);
      this.point = Point2DUtil.copy(_point);
   }

   public Point2D getPoint()
   {
      return Point2DUtil.copy(point);
   }

   public ImageView getImageView()
   {
      return (ImageView)super.getSource();
   }

   @Override
   public Object getSource()
   {
      return getImageView();
   }
}
