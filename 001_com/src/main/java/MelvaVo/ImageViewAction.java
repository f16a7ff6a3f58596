/*
 * Base for actions that keep the image view they were created for and are applied later to a
 * series view.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

public abstract class ImageViewAction
{
   private final ImageView view;

   public ImageViewAction(ImageView _view)
   {
      view = _view;
   }

   public abstract void apply(SeriesView _view);

   protected ImageView getView()
   {
      return view;
   }
}
