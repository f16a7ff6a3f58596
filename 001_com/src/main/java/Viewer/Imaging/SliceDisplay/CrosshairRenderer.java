/*
 * Draws a yellow crosshair with a black one-pixel shadow at a slice point that subclasses supply,
 * and reports the screen rectangles a repaint must cover. paint records the point it actually drew
 * in lastPoint. isVisible compares the current target with that record, so appearing, moving or
 * disappearing is noticed. bounds covers the new position and getBounds the one last drawn.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;

public abstract class CrosshairRenderer implements DisplayRegion
{
	/**
	 * Arm length in pixels from the centre; each arm stops INNER_GAP pixels short of the centre,
	 * leaving the middle clear.
	 */
	private static final int OUTER_RADIUS = 18;
	private static final int INNER_GAP = 8;

	/**
	 * Slice point of the last paint that drew, or null when the last paint drew nothing.
	 */
	private Point2D lastPoint = null;

	protected abstract Point2D getTargetPoint();

	@Override
	public boolean isVisible()
	{
		Point2D point = getTargetPoint();
		if (lastPoint == null)
		{
			return point != null;
		}
		else
		{
			// Also true when the target has gone, since equals(null) is false.
			return !lastPoint.equals(point);
		}
	}

	public boolean hasTarget()
	{
		return getTargetPoint() != null;
	}

	@Override
	public Rectangle bounds(Graphics2D g2d, SliceDisplayContext context)
	{
		if (!hasTarget())
		{
			return null;
		}
		else
		{
			return getBoundsAt(getTargetPoint(), context);
		}
	}

	@Override
	public Rectangle getBounds(SliceDisplayContext context)
	{
		if (lastPoint == null)
		{
			return null;
		}
		else
		{
			return getBoundsAt(lastPoint, context);
		}
	}

	private Rectangle getBoundsAt(Point2D slicePoint, SliceDisplayContext context)
	{
		// Null when the point falls outside the panel, so nothing off-screen is repainted.
		Point2D panelPoint = context.sliceToScreenPointIfVisible(slicePoint);
		if (panelPoint == null)
		{
			return null;
		}

		int minX = (int)Math.round(panelPoint.getX() - OUTER_RADIUS - 1.0);
		int minY = (int)Math.round(panelPoint.getY() - OUTER_RADIUS - 1.0);
		// Sized for both arms, the shadow and rounding: with radius 18 this is a 40-pixel square
		// starting 19 pixels left of and above the centre.
		int width = 2 * OUTER_RADIUS + 4;
		int height = 2 * OUTER_RADIUS + 4;

		return new Rectangle(minX, minY, width, height);
	}

	@Override
	public void paint(Graphics2D g2d, SliceDisplayContext context)
	{
		// Cleared first so that any early return leaves getBounds with nothing to cover.
		lastPoint = null;
		if (!hasTarget())
		{
			return;
		}

		Point2D screenPoint = context.sliceToScreenPointIfVisible(getTargetPoint());
		if (screenPoint == null)
		{
			return;
		}

		int x = (int)Math.round(screenPoint.getX());
		int y = (int)Math.round(screenPoint.getY());

		Stroke oldStroke = g2d.getStroke();

		// Line width follows the rendering scale factor; the previous stroke is restored once both
		// passes are drawn.
		g2d.setStroke(new BasicStroke(ScaleFactor.getRenderingHint(g2d).scale(1.0f)));

		g2d.setColor(Color.YELLOW);
		drawCrosshair(g2d, x, y);

		g2d.setColor(Color.BLACK);
		drawCrosshair(g2d, x + 1, y + 1);

		g2d.setStroke(oldStroke);
		// Stored only after both passes, so lastPoint always matches what is on screen.
		lastPoint = getTargetPoint();
	}

	private void drawCrosshair(Graphics2D g2d, int x, int y)
	{
		g2d.drawLine(x - OUTER_RADIUS, y, x - INNER_GAP, y);
		g2d.drawLine(x + INNER_GAP, y, x + OUTER_RADIUS, y);

		g2d.drawLine(x, y - OUTER_RADIUS, x, y - INNER_GAP);
		g2d.drawLine(x, y + INNER_GAP, x, y + OUTER_RADIUS);
	}
}
