/*
 * Runs once when the controller's 100 ms timer expires and repaints the overlay found for the
 * owner's ImageView, if that view still has one.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.OverlayRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener for the hideTimer.
 */
class ScrollOverlayTimerListener implements ActionListener
{
   final ScrollOverlayController owner;

   ScrollOverlayTimerListener(ScrollOverlayController owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      final OverlayRenderer overlayRenderer = ScrollOverlayController.getOverlayFor(owner.imageView);
      if (overlayRenderer != null) {
         overlayRenderer.repaint();
      }
   }
}
