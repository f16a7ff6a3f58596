/*
 * Panel that hands its drawing to a replaceable Painter, passing it the area inside the border and
 * a fixed scale factor.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JPanel;

public class PainterPanel extends JPanel
{
   private Painter painter;

   private final ScaleFactor scaleFactor;


   public PainterPanel(Painter painter)
   {
      this(painter, ScaleFactor.ONE);
   }


   public PainterPanel(Painter painter, ScaleFactor scaleFactor)
   {
      setPainter(painter);
      this.scaleFactor = scaleFactor;
   }


   /**
    * Does not repaint; the new painter appears on the next paint. With a null painter, only the
    * default background is drawn.
    */
   public void setPainter(Painter painter)
   {
      this.painter = painter;
   }


   @Override
   protected void paintComponent(Graphics g)
   {
      super.paintComponent(g);
      if (painter != null)
      {
         // Painting happens on a disposable copy, so the translation and any state changes made by
         // the painter do not reach later painting.
         Graphics2D g2d = (Graphics2D) g.create();

         Insets i = getInsets();
         // Example: a 200x100 panel with 5-pixel insets on every side gives the painter 190x90,
         // with the origin moved to (5,5).
         int width = getWidth() - i.left - i.right;
         int height = getHeight() - i.top - i.bottom;

         g2d.translate(i.left, i.top);
         painter.paint(g2d, width, height, scaleFactor);
         g2d.dispose();

      }
   }
}
