/*
 * Hides the overlay while some component reports itself enabled, and restores the earlier overlay
 * state once it is disabled again. The first enable caches the current state, each enable forces
 * the overlay off and raises a depth counter, and each disable lowers the counter. The cached
 * state comes back when the depth reaches zero.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import Viewer.Event.EnabledStateEvent;
import Viewer.Gui.ViewingArea.ViewingArea;

import com.syrobex.lib.logging.DebugManager;

import java.util.EventObject;

final class OverlayStateListener implements EventListener {

   final OverlayStateAccessor accessor;
   private ViewingArea.OverlayState savedOverlayState;
   private int nestingDepth;

   OverlayStateListener(OverlayStateAccessor _accessor) {
      super();
      accessor = _accessor;
      savedOverlayState = null;
      nestingDepth = 0;
   }

   @Override
   public void eventReceived(EventObject evt) {
      if (!(evt instanceof EnabledStateEvent)) {
         return;
      }
      EnabledStateEvent ese = (EnabledStateEvent) evt;
      // Events for other frames are ignored, so each listener tracks only its own frame.
      if (!accessor.appliesTo(ese.getMainframe())) {
         return;
      }
      if (ese.isEnabled()) {
         // this is only for the first component requesting to hide the overlay
         if (savedOverlayState == null && nestingDepth == 0) {
            savedOverlayState = accessor.getOverlayState();
            DebugManager.getDefault().printDebug("Caching overlay state: " + savedOverlayState);
         }
         accessor.setOverlayState(ViewingArea.OverlayState.OFF);
         nestingDepth += 1;
         // The depth is capped at 2: after three enables it is 2, so two disables are enough to
         // restore the cached state.
         nestingDepth = Math.min(2, nestingDepth);
      }
      if (ese.isDisabled()) {
         nestingDepth -= 1;
         // Extra disables keep the depth at zero rather than letting it go negative.
         nestingDepth = Math.max(nestingDepth, 0);
         if (savedOverlayState != null && nestingDepth == 0) {
            accessor.setOverlayState(savedOverlayState);
            DebugManager.getDefault().printDebug("Restoring overlay state to " + savedOverlayState);
            savedOverlayState = null;
         }
      }
   }
}
