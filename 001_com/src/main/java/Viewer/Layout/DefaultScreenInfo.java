/*
 * Answers screen questions from the GuiUtilities screen configuration. Component bounds are
 * delegated to LayoutGridUtils, which pairs the on-screen location with the component's size.
 */
package Viewer.Layout;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.ScreenConfiguration;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

final class DefaultScreenInfo implements ScreenInfoProvider {

   @Override
   public ScreenConfiguration getScreenConfiguration() {
      return GuiUtilities.getScreenConfiguration();
   }

   @Override
   public Rectangle getScreenBounds(Component component) {
      return LayoutGridUtils.getScreenBounds(component);
   }

   /**
    * A point on no screen gets the first screen's bounds.
    */
   @Override
   public Rectangle getScreenBounds(Point point) {
      List<Rectangle> screens = getScreenConfiguration().getScreenBounds();
      for (Rectangle screen : screens) {
         if (screen.contains(point)) {
            return screen;
         }
      }
      return screens.get(0);
   }

   @Override
   public Rectangle[] getSpannedScreens(Rectangle bounds, double horizontalRatio, double verticalRatio) {
      List<Rectangle> spanned = new ArrayList<Rectangle>();
      for (Rectangle screen : getScreenConfiguration().getScreenBounds()) {
         // Screens the rectangle does not touch give an empty intersection and are skipped before
         // any ratio is computed.
         Rectangle overlap = screen.intersection(bounds);
         if (overlap.isEmpty()) {
            continue;
         }
         // Both ratios are fractions of the screen, not of the rectangle: on a 1920x1080 screen an
         // overlap of 960x1080 gives 0.5 and 1.0, which passes ratios of 0.5 and 0.5, while 900
         // wide gives about 0.47 and fails.
         if ((double) overlap.width / screen.width >= horizontalRatio
               && (double) overlap.height / screen.height >= verticalRatio) {
            spanned.add(screen);
         }
      }
      return spanned.toArray(new Rectangle[spanned.size()]);
   }
}
