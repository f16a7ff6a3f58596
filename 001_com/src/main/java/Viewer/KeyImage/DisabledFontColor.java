/*
 * Returns the theme's disabled info font color on every call, so labels pick up the current theme
 * whenever they refresh.
 */
package Viewer.KeyImage;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import java.awt.Color;

class DisabledFontColor implements ColorSource {
   final KeyImageComposerFrame viewer;
   final KeyImageInfoPanel panel;

   DisabledFontColor(KeyImageInfoPanel panel, KeyImageComposerFrame viewer) {
      this.panel = panel;
      this.viewer = viewer;
   }

   @Override
   public Color getColor() {
      return SyrobexTheme.getInfoDisableFontColor();
   }
}
