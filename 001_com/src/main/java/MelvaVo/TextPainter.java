/*
 * Painter that draws one string centered in the given area, with its font size scaled by the scale
 * factor. The constructors chain down to the four-argument one. They fill in the label foreground
 * color from the look and feel, and for the background either opaque black or a default panel's
 * background.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A {@link Painter} that paints a centered string of text.
 * 
 */
public class TextPainter implements Painter
{
   private final String text;
   private final Color foreground, background;
   /**
    * Not final: when it is null, the first paint sets it to that Graphics' font, and every later
    * paint reuses that font.
    */
   private Font font;


   public TextPainter(String text)
   {
      this(text, true);
   }


   public TextPainter(String text, boolean useBlackBackground)
   {
      this(text, null, useBlackBackground);
   }


   public TextPainter(String text, Font font, boolean useBlackBackground)
   {
      // Colors are read once, when the instance is built, so a later look-and-feel change does not
      // affect existing painters.
      this(text, UIManager.getColor("Label.foreground"), useBlackBackground ? new Color(0, 0, //
         0, 255) : new JPanel().getBackground(), font);
   }


   public TextPainter(String text, Color foreground, Color background, Font font)
   {
      this.text = text;
      this.foreground = foreground;
      this.background = background;
      this.font = font;
   }


   @Override
   public void paint(Graphics2D g, int width, int height, ScaleFactor scaleFactor)
   {
      // Works on a copy, so setBackground and other changes do not alter the caller's Graphics.
      g = (Graphics2D) g.create();
      
      if (font == null)
      {
         font = g.getFont();
      }
      
      // scaleFontSize always receives the base size, so scaling does not compound across repeated
      // paints.
      Font f = font.deriveFont(scaleFactor.scaleFontSize(font.getSize()));
      g.setBackground(background);
      GuiUtilities.drawCenteredText(text, f, foreground, width, height, g);
      g.dispose();
   }
}
