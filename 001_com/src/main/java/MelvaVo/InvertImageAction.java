/*
 * Brings the selected view's inversion to a requested state. Because invert toggles the colourmap,
 * it runs only when the current state differs, so applying the action again leaves the image as
 * requested.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

public class InvertImageAction extends ImageViewAction
{
   private final boolean targetInverted;

   public InvertImageAction(ImageView _view, boolean _targetInverted)
   {
      super(_view);
      targetInverted = _targetInverted;
   }

   @Override
   public void apply(SeriesView _view)
   {
      ImageView view = _view.getSelectedView();
      if (view.hasNonDefaultInvert() == targetInverted) {
         // inverted already, so don't invert the image twice.
         return;
      }
      view.getSliceDisplay().getMutableDisplayParameters().getColourmapParameters().invert();
   }
}
