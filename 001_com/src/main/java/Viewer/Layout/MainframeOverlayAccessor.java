package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Gui.ViewingArea.ViewingArea.OverlayState;

/**
 * Reads and writes the overlay state of one frame; events from any other frame are ignored through
 * appliesTo.
 */
final class MainframeOverlayAccessor implements OverlayStateAccessor {
   final ViewerFrame2 mainframe;

   MainframeOverlayAccessor(ViewerFrame2 _mainframe) {
      mainframe = _mainframe;
   }

   @Override
   public OverlayState getOverlayState() {
      return mainframe.getViewingArea().getOverlayState();
   }

   @Override
   public void setOverlayState(OverlayState state) {
      mainframe.getViewingArea().setOverlayState(state);
   }

   @Override
   public boolean appliesTo(ViewerFrame2 foreignMainframe) {
      return mainframe == foreignMainframe;
   }
}
