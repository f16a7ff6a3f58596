package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

/**
 * Carries a pan displacement to pass from one view to another.
 */
public class ImageOffsetEvent extends EventObject
{
   private final double x;
   private final double y;

   public ImageOffsetEvent(ImageView _view, double _xOffset, double _yOffset)
   {
      super(_view);
      this.x = _xOffset;
      this.y = _yOffset;
   }

   public ImageView getImageView()
   {
      return (ImageView)super.getSource();
   }

   /**
    * the x offset (moved by) that one image should pass to another
    */
   public double getX()
   {
      return x;
   }

   /**
    * the y offset that one image should pass to another
    */
   public double getY()
   {
      return y;
   }

   @Override
   public Object getSource()
   {
      return getImageView();
   }
}
