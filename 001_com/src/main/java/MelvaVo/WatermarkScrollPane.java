/*
 * Scroll pane that can draw a text watermark centered over its contents, in an italic version of
 * its font and a half-transparent version of its foreground color.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JScrollPane;

public class WatermarkScrollPane extends JScrollPane
{
   private String watermark;


   public WatermarkScrollPane()
   {
      super();
   }


   public WatermarkScrollPane(Component view)
   {
      super(view);
   }


   /**
    * Calls repaint so the change shows right away.
    */
   public void setWatermark(String text)
   {
      watermark = text;
      repaint();
   }


   @Override
   public void paint(Graphics g)
   {
      super.paint(g);
      // Null or empty text draws nothing, so setWatermark(null) or setWatermark("") removes the
      // watermark.
      if (watermark != null && !watermark.isEmpty())
      {
         // Drawn after super.paint, so it sits on top of the view and scroll bars; alpha 128 of
         // 255 makes it about half transparent.
         GuiUtilities.drawCenteredText(watermark, getFont().deriveFont(Font.ITALIC), new Color(getForeground().getRed(), getForeground().getGreen(),
                                                      getForeground().getBlue(), 128), getWidth(), getHeight(), g);
      }
   }
}
