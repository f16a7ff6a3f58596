package Viewer.Layout;

import GuiUtilities.Util.GuiUtilities_2;
import GuiUtilities.Util.ScreenConfiguration;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * Provider backed by the application's screen configuration and on-screen component bounds.
 */
final class DefaultScreenInfo implements ScreenInfoProvider {

   @Override
   public ScreenConfiguration getScreenConfiguration() {
      return GuiUtilities_2.getScreenConfiguration();
   }

   @Override
   public Rectangle getScreenBounds(Component component) {
      return LayoutGridUtils.getScreenBounds(component);
   }

}
