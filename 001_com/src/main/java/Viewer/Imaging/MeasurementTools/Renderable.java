package Viewer.Imaging.MeasurementTools;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Something with bounds that can draw itself; PolygonSpans sizes its mask from the bounds before
 * drawing into it.
 */
public interface Renderable
{
	Rectangle2D getBounds();
	void draw(Graphics2D g2d);
}
