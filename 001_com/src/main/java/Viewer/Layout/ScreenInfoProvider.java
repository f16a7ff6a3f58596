package Viewer.Layout;

import GuiUtilities.Util.ScreenConfiguration;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * Source of screen configuration and on-screen bounds, passed in so grid computations can be run
 * against another provider.
 */
public interface ScreenInfoProvider {
   ScreenConfiguration getScreenConfiguration();

   Rectangle getScreenBounds(Component component);
}
