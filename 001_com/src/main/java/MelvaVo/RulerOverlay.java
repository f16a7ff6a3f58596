/*
 * Overlay painter that draws a shadowed scale ruler over a slice display. For each paint or bounds
 * query it derives horizontal and vertical scales by mapping two 1000-pixel screen offsets to
 * world coordinates and measuring their spatial distance. It then hands those scales to
 * ScaleRuler. Painting needs setBounds first; until then, or while the context is disabled,
 * nothing is drawn.
 */
package MelvaVo;

import Viewer.Imaging.SliceDisplay.OverlayPainter;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.dcmtojpeg.lib.ScaleRuler;
import com.syrobex.dcmtojpeg.lib.ScaleRuler.RulerStyle;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class RulerOverlay implements OverlayPainter
{
  /**
   * Screen points whose world-space separation from ORIGIN gives the length covered by 1000 pixels
   * along each axis.
   */
  private static final Point2D ORIGIN = new Point2D.Double(0, 0);
  private static final Point2D X_AXIS_POINT = new Point2D.Double(1000, 0);
  private static final Point2D Y_AXIS_POINT = new Point2D.Double(0, 1000);

  private ScaleRuler ruler;
  private Rectangle bounds;

  public RulerOverlay(ScaleRuler.Axis axis, Color color, double millimetersPerTick)
  {
    ruler = new ScaleRuler(RulerStyle.SHADOWED, axis, color, millimetersPerTick);
  }

  public void setBounds(Rectangle bounds)
  {
    // Copied so that later changes to the caller's rectangle do not move the ruler.
    this.bounds = new Rectangle(bounds);
  }

  public void setColor(Color color)
  {
    ruler.setColor(color);
  }

  public void setMargin(int margin)
  {
    ruler.setMargin(margin);
  }

  public void setHorizontalRulerAtBottom(boolean positionToBottom)
  {
    ruler.setHorizontalRulerPositionToBottom(positionToBottom);
  }

  public void setVerticalRulerAtLeft(boolean positionToLeft)
  {
    ruler.setVerticalRulerPositionToLeft(positionToLeft);
  }

  @Override
  public Rectangle bounds(Graphics2D g2d, SliceDisplayContext context)
  {
    // The reported bounds come from the panel size, not from the rectangle given to setBounds.
    return ruler.getBoundingBox(context.getPanelSize().width,
        context.getPanelSize().height,
        computeHorizontalScale(context),
        computeVerticalScale(context));
  }

  @Override
  public void paint(Graphics2D g2, SliceDisplayContext context)
  {
    if(bounds == null || !context.isEnabled())
    {
      return;
    }

    double xScale = computeHorizontalScale(context);
    double yScale = computeVerticalScale(context);

    ScaleFactor scaleHint = ScaleFactor.getRenderingHint(g2);
    ruler.drawScales(g2, bounds, xScale, yScale, scaleHint.scale(1.0));
  }

  private double computeHorizontalScale(SliceDisplayContext context)
  {
    Coordinate4D origin = context.screenToWorldCoordinate(ORIGIN);
    Coordinate4D xAxisPoint = context.screenToWorldCoordinate(X_AXIS_POINT);
    // World distance covered by 1000 screen pixels. For example, a distance of 250 gives
    // scaleFactor 1000 / 250 = 4, and the method returns 0.25 times the context scale.
    double distance = origin.spatialDistanceFrom(xAxisPoint);
    double scaleFactor = X_AXIS_POINT.getX() / distance;
    return (1 / scaleFactor) * context.getScale();
  }

  private double computeVerticalScale(SliceDisplayContext context)
  {
    Coordinate4D origin = context.screenToWorldCoordinate(ORIGIN);
    Coordinate4D yAxisPoint = context.screenToWorldCoordinate(Y_AXIS_POINT);
    // Same computation along the screen's y axis; the two results differ whenever the view maps x
    // and y differently.
    double distance = origin.spatialDistanceFrom(yAxisPoint);
    double scaleFactor = Y_AXIS_POINT.getY() / distance;
    return (1 / scaleFactor) * context.getScale();
  }
}
