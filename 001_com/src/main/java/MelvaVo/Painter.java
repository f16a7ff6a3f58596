package MelvaVo;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Graphics2D;

public interface Painter
{
   /**
    * Shared do-nothing painter, used where a painter is required but nothing should be drawn.
    */
   public static final Painter NO_OP = new NoOpPainter();


   /**
    * 
    * @param g The graphics object used to paint this painter.
    * @param width The width of the painting area.
    * @param height The height of the painting area.
    * @param scaleFactor The scale factor.
    */
   public void paint(Graphics2D g, int width, int height, ScaleFactor scaleFactor);
}
