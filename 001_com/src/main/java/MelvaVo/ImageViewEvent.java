/*
 * Pairs an image view with an enabled flag; getSource returns the same object as getImageView,
 * cast to ImageView.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

public class ImageViewEvent extends EventObject
{
   private final boolean enabled;

   public ImageViewEvent(ImageView _source, boolean _enabled)
   {
      super(_source);
      this.enabled = _enabled;
   }

   public ImageView getImageView()
   {
      return (ImageView)super.getSource();
   }

   public boolean isEnabled()
   {
      return enabled;
   }

   @Override
   public Object getSource()
   {
      return getImageView();
   }
}
