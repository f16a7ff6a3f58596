/*
 * Fills an upward-pointing triangle in the color chosen by QualityArcIndicator, and applies only
 * once an image is lossy and at full quality. The color used at the last paint is kept, so
 * hasChanged reports when the expected color moves and a caching wrapper repaints.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

/**
 * Displays a warning indicator when the current image is being displayed with lossy compression.
 *
 */
public class LossyTriangleIndicator implements CacheAwareOverlay {

    private Color color;

    @Override
    public void paint(Overlay overlay, Graphics2D gr, double x, double y) {

        // Geometry is computed from 0,0 only, as happens when painting into a cached image.
        assert x == 0 && y == 0 : "I'm supposed to be used with a CachedOverlayRenderable";

        // Stored for hasChanged, which compares it through colorChanged and so needs a paint to
        // have run first.
        color = QualityArcIndicator.colorFor(overlay);
        double size = overlay.getLineSpacing();

        float midX = (float) (size / 2.0);
        float maxY = 0;
        // Apex at top centre, base corners at midX plus and minus size times tan 30°. For example,
        // size 12 gives x 6, 13 and -1 with y 0, 12 and 12.
        int[] xPoly = {Math.round(midX), (int) Math.round(midX + size * (float) Math.tan(Math.PI / 6f)),
                (int) Math.round(midX - size * (float) Math.tan(Math.PI / 6f))};
        int[] yPoly = {Math.round(maxY), (int) Math.round(maxY + size),
                (int) Math.round(maxY + size)};
        Polygon polygon = new Polygon(xPoly, yPoly, 3);
        gr.setPaint(color);
        gr.fill(polygon);
    }

    @Override
    public boolean hasChanged(Overlay overlay) {
        return QualityArcIndicator.colorChanged(color, overlay);
    }
    
	@Override
	public boolean isApplicable(Overlay overlay) {
		return QualityArcIndicator.isLossyComplete(overlay);
	}
	
	@Override
	public String getLabel() {
		return "Lossy compression indicator";
	}
}
