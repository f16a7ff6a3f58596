/*
 * Image view action whose apply leaves the series view and its images unchanged.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

public class NoOpImageAction extends ImageViewAction
{
   public NoOpImageAction(ImageView _view)
   {
      super(_view);
   }

   @Override
   public void apply(SeriesView _view)
   {
   }
}
