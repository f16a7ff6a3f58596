/*
 * Renders each color list row as a label in an 11-point dialog font with a 15-pixel color swatch
 * at its left edge. getListCellRendererComponent reuses this one label for every row, resetting
 * its font, icon and stored color each time. paintComponent then draws the stored color over the
 * icon area after the label itself is painted. Rows with no color get no swatch, an italic font
 * and a question-mark icon.
 */
package GuiUtilities.LookAndFeel.Theme;

import GuiUtilities.Image.RenderingUtilities;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.plaf.ColorUIResource;

class ColorUIKeyValuePairRenderer extends DefaultListCellRenderer
{

   private ColorUIResource mPreviewColor;

   private static final int ICON_WIDTH = 15;


   /**
    * An empty translucent image that only reserves room for the swatch, so the text starts past
    * it.
    */
   private static ImageIcon TRANSPARENT_ICON = createTransparentIcon();

   private static ImageIcon UNKNOWN_COLOR_ICON = createUnknownColorIcon();


   private static final Font UIKEY_FONT = new Font(Font.DIALOG, Font.PLAIN, 11);

   private static ImageIcon createTransparentIcon()
   {
      GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice gs = env.getDefaultScreenDevice();
      GraphicsConfiguration gc = gs.getDefaultConfiguration();
      BufferedImage image = gc.createCompatibleImage(ICON_WIDTH, ICON_WIDTH, Transparency.TRANSLUCENT);
      return new ImageIcon(image);
   }

   private static ImageIcon createUnknownColorIcon()
   {
      JLabel icon = new JLabel("?");
      icon.setHorizontalAlignment(SwingConstants.CENTER);
      return new ImageIcon(RenderingUtilities.renderOffScreen(icon, ICON_WIDTH, ICON_WIDTH));
   }

   @Override
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   {
      JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      label.setFont(UIKEY_FONT);
      ColorUIKeyValuePair uiKeyToColor = (ColorUIKeyValuePair) value;
      // Icon and color are reset on every call because the one label is shared by all rows and
      // would otherwise keep the previous row's values.
      setIcon(TRANSPARENT_ICON);
      setPreviewColor(uiKeyToColor.mColorValue);
      label.setToolTipText(uiKeyToColor.mColorUIKey.getKey());

      if (uiKeyToColor.getColorValue() == null) {
         label.setFont(UIKEY_FONT.deriveFont(Font.ITALIC));
         setIcon(UNKNOWN_COLOR_ICON);
      }
      return label;
   }


   private void setPreviewColor(ColorUIResource previewColor)
   {
      mPreviewColor = previewColor;
   }


   @Override
   protected void paintComponent(Graphics graphics)
   {
      super.paintComponent(graphics);
      if (mPreviewColor != null) {
         graphics.setColor(mPreviewColor);
         // Fills 15 pixels wide from one pixel in, leaving a one-pixel margin top and bottom; a
         // 17-pixel row gives a 15 by 15 square over the space the transparent icon reserves.
         graphics.fillRect(1, 1, ICON_WIDTH, getHeight() - 2);
      }
   }
}
