/*
 * Gives overlay listeners read and write access to one frame's overlay state, plus a test of
 * whether an event's frame is that frame.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea.OverlayState;

final class MainframeOverlayAccessor implements OverlayStateAccessor {
   final ViewingFrame mainframe;

   MainframeOverlayAccessor(ViewingFrame _mainframe) {
      mainframe = _mainframe;
   }

   @Override
   public OverlayState getOverlayState() {
      // The frame's current viewing area is fetched on each call; nothing is cached.
      return mainframe.getViewingArea().getOverlayState();
   }

   @Override
   public void setOverlayState(OverlayState state) {
      mainframe.getViewingArea().setOverlayState(state);
   }

   @Override
   public boolean appliesTo(ViewingFrame foreignMainframe) {
      // This is an identity comparison, so only events from this exact frame apply.
      return mainframe == foreignMainframe;
   }
}
