/*
 * Shows the first OverlayRenderer item of an ImageView beside its scroller while the user scrolls.
 * updateSliceOverlay configures the overlay with the stack position and with bounds computed from
 * the scroller location and view size. It then starts or restarts a 100 ms one-shot Swing timer
 * whose listener repaints the overlay. dismissOverlay stops the timer and clears the overlay
 * bounds; hideOverlay only clears the bounds. Views backed by a FoviaDataset never get an overlay.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.OverlayRenderer;

import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.View3D.Fovia.FoviaDataset;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.Timer;

/**
 * Manages the display of an OverlayRenderer next to the scroller of an ImageView.
 */
public class ScrollOverlayController
{
   /**
    * Package-visible so that the timer listener can look up the overlay for this view.
    */
   final ImageView imageView;
   private Timer hideTimer;

   public ScrollOverlayController(ImageView imageView) {
      this.imageView = imageView;
   }

   void updateSliceOverlay(StackPosition position, Point viewportLoc, Point scrollerLoc) {
      OverlayRenderer overlay = getOverlayFor(imageView);
      if (overlay == null) {
         return;
      }
      // Bounds are recomputed on every update from the current scroller side and view size.
      Rectangle bounds = computeOverlayBounds(scrollerLoc, viewportLoc, imageView.getScrollerPosition(), imageView.getViewDimension());
      overlay.configure(position, bounds);
      restartHideTimer();
   }

   boolean hasOverlay() {
      return getOverlayFor(imageView) != null;
   }

   /**
    * Does nothing before the first update, because the timer is created there.
    */
   void dismissOverlay() {
      if (hideTimer != null) {
         hideTimer.stop();
         hideOverlay();
      }
   }

   void hideOverlay() {
      final OverlayRenderer overlay = getOverlayFor(imageView);
      if (overlay != null) {
         overlay.clearBounds();
      }
   }

   /**
    * The first call creates the timer and starts it. Later calls restart the 100 ms
    * one-shot countdown.
    */
   private void restartHideTimer() {
      if (hideTimer == null) {
         ScrollOverlayTimerListener timerListener = new ScrollOverlayTimerListener(this);
         hideTimer = new Timer(100, timerListener);
         hideTimer.setRepeats(false);
         hideTimer.start();
      }
      else {
         hideTimer.restart();
      }
   }

   private static final int OVERLAY_MARGIN = 28;
   private static final int MAX_OVERLAY_HEIGHT = 200;

   /**
    * Keeps the view's aspect ratio and caps the height at 200 or half the view height. Example: an
    * 800x600 view gives height min(200, 300) = 200 and width 266. With viewport y 50 and scroller
    * y 500, yPos 550 plus 200 exceeds 600, so the overlay moves up to 350. xPos is 800 - 266 - 28
    * = 506, or 28 when the scroller is on the left.
    */
   private static Rectangle computeOverlayBounds(Point scrollerLoc, Point viewportLoc, ImageView.ImageScrollerPosition scrollerPosition, Dimension viewSize) {
      final double widthByHeight = (double) viewSize.width / (double) viewSize.height;
      final int height = (int) Math.min(MAX_OVERLAY_HEIGHT, viewSize.getHeight() / 2.0);
      final int width = (int) (height * widthByHeight);
      int yPos = viewportLoc.y + scrollerLoc.y;
      if (yPos + height > viewSize.height) {
         yPos -= height;
      }
      int xPos = viewSize.width - width - OVERLAY_MARGIN;
      if (scrollerPosition == ImageView.ImageScrollerPosition.LEFT) {
         xPos = OVERLAY_MARGIN;
      }
      Rectangle rectangle = new Rectangle(xPos, yPos, width, height);
      return rectangle;
   }

   /**
    * Static so that the timer listener can share it. A null view or a FoviaDataset gives null;
    * otherwise the first OverlayRenderer item is used.
    */
   static OverlayRenderer getOverlayFor(ImageView imageView) {
      if (imageView == null) {
         return null;
      }
      if (imageView.getDataset() instanceof FoviaDataset) {
         return null;
      }
      final List list = imageView.getItemsOfType(OverlayRenderer.class);
      return list.isEmpty() ? null : (OverlayRenderer) list.get(0);
   }

}
