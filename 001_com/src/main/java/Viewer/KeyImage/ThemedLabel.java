package Viewer.KeyImage;

import javax.swing.JLabel;

/**
 * Label that reapplies its theme color whenever the look and feel is updated.
 */
class ThemedLabel extends JLabel {
   final ColorSource color;
   final KeyImageInfoPanel panel;

   ThemedLabel(KeyImageInfoPanel panel, String text, ColorSource color) {
      super(text);
      this.panel = panel;
      this.color = color;
   }

   @Override
   public void updateUI() {
      super.updateUI();
      // Runs after super so the theme default foreground does not overwrite this color.
      setForeground(color.getColor());
   }
}
