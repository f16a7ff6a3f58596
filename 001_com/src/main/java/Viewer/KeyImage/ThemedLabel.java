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
      setForeground(color.getColor());
   }

   @Override
   public void updateUI() {
      super.updateUI();
      // Runs after super so the theme default foreground does not overwrite this color. JLabel's
      // constructor calls this before the color is set; the constructor applies it then.
      if (color != null) {
         setForeground(color.getColor());
      }
   }
}
