/*
 * Marks a step as unsupported by drawing a corner-to-corner diagonal cross with the text centered
 * on top. labelPainter first draws the text twice in the label background color, shifted by one
 * pixel. textPainter then draws it in the normal color, which gives it an outlined edge against
 * the cross.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.UIManager;

public class UnsupportedStepPainter implements Painter
{
   private static final String UNSUPPORTED_STEP_TEXT = "Unsupported Step";

   private final Painter textPainter = new TextPainter("Unsupported Step");

   /**
    * Its foreground is the label background color and its background is opaque black, the reverse
    * of the usual scheme.
    */
   private final TextPainter labelPainter = new TextPainter("Unsupported Step", UIManager.getColor("Label.background"),
                                                 new Color(0, 0, 0, 255), null);


   @Override
   public void paint(Graphics2D g, int width, int height, ScaleFactor scaleFactor)
   {
      // Draw a diagonal cross over the entire step.
      drawCross(g, width, height, scaleFactor);

      // Draw the label's background.
      Graphics labelGraphics = g.create();
      // The translations add up on the same copy, so the two draws are offset by (1,1) and then
      // (1,0).
      labelGraphics.translate(1, 1);
      labelPainter.paint((Graphics2D) labelGraphics, width, height, scaleFactor);
      labelGraphics.translate(0, -1);
      labelPainter.paint((Graphics2D) labelGraphics, width, height, scaleFactor);
      labelGraphics.dispose();

      // Draw the label itself.
      textPainter.paint(g, width, height, scaleFactor);
   }


   private void drawCross(Graphics2D g, int width, int height, ScaleFactor scaleFactor)
   {
      g = (Graphics2D) g.create();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(UIManager.getColor("Label.foreground"));
      // The line width follows the display: 2 units times the scale factor.
      g.setStroke(new BasicStroke(scaleFactor.scale(2.0F)));
      // Each line runs from one corner to the opposite one across the full width and height given.
      g.drawLine(0, 0, width, height);
      g.drawLine(width, 0, 0, height);
      g.dispose();
   }
}
