package Viewer.Layout;

import GuiUtilities.Util.ScreenConfiguration;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Source of screen configuration and on-screen bounds, passed in so grid computations can be run
 * against another provider.
 */
public interface ScreenInfoProvider {
   ScreenConfiguration getScreenConfiguration();

   Rectangle getScreenBounds(Component component);

   /** Bounds of the screen holding the on-screen point. */
   Rectangle getScreenBounds(Point point);

   /**
    * Screens the rectangle overlaps by at least the given fractions of the screen's width and
    * height.
    */
   Rectangle[] getSpannedScreens(Rectangle bounds, double horizontalRatio, double verticalRatio);
}
