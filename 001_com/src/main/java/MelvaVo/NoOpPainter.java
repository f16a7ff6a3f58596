package MelvaVo;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Graphics2D;

/**
 * Stateless, so one shared instance is enough.
 */
final class NoOpPainter implements Painter
{

   /**
    * Does not do anything.
    */
   @Override
   public void paint(Graphics2D g, int width, int height, ScaleFactor scaleFactor)
   {
      // Do nothing
   }
}
