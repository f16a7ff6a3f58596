/*
 * Stores two deltas and, when applied, passes them with a false flag to the selected view's
 * adjustWindowLevel.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

public class ImagePanAction extends ImageViewAction
{
   private final double dx;
   private final double dy;

   public ImagePanAction(ImageView _view, double _dx, double _dy)
   {
      super(_view);
      dx = _dx;
      dy = _dy;
   }

   @Override
   public void apply(SeriesView _view)
   {
      _view.getSelectedView().adjustWindowLevel(dx, dy, false);
   }
}
