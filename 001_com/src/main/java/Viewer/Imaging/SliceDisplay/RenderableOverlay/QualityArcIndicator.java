/*
 * Draws a black disc with a colored pie slice whose sweep is the pixel source's image quality
 * times 360 degrees, running clockwise from twelve o'clock, plus a thin outline. Static helpers
 * read the view model's render parameters to decide quality, lossiness and color, and
 * LossyTriangleIndicator reuses them. The angle and color from the last paint are kept, so
 * hasChanged can report when the sweep moves by more than the tolerance or the color differs.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import com.syrobex.lib.rendering.ImageRenderParameters;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/**
 * Displays the current quality of an image (0%-100%) as a filled arc of a circle.
 */
public class QualityArcIndicator implements CacheAwareOverlay {

    /**
     * In degrees. A sweep change of 10 or less does not count, e.g. quality 0.25 to 0.275 moves 90
     * to 99 and keeps the cached image.
     */
    private static final double tolerance = 10.0;
    private double angle = 0.0d;
    private Color color = null;

    @Override
    public void paint(Overlay overlay, Graphics2D gr, double x, double y) {
        color = colorFor(overlay);
        angle = angleFor(overlay);
        double size = overlay.getLineSpacing();

        gr.setStroke(new BasicStroke(1.25f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        gr.setPaint(Color.BLACK);
        gr.fill(new Arc2D.Double(x, y, size, size, 0, 360, Arc2D.OPEN));
        gr.setPaint(color);
        // Arc2D angles run counter-clockwise from three o'clock, so a start of 90 minus the angle
        // with that extent ends at twelve. At quality 0.25 the slice spans 0 to 90, the
        // upper-right quarter.
        gr.fill(new Arc2D.Double(x, y, size, size, 90 - angle, angle, Arc2D.PIE));

        gr.setStroke(new BasicStroke(1f));
        gr.draw(new Arc2D.Double(x, y, size - 1, size - 1, 0.0d, 360d, Arc2D.OPEN));
    }

    @Override
    public boolean hasChanged(Overlay overlay) {
        // The angle is compared with tolerance while the color needs an exact match; either one
        // alone triggers a repaint.
        return differs(angle, angleFor(overlay)) || colorChanged(color, overlay);
    }
    
    @Override
	public boolean isApplicable(Overlay overlay) {
		return isLoading(overlay);
	}
    
    @Override
    public String getLabel() {
    	return null;
    }

    private double angleFor(Overlay overlay) {
        return getQuality(overlay) * 360;
    }

    private boolean differs(double one, double two) {
        return Math.abs(one - two) > tolerance;
    }

    public static boolean isLossy(Overlay overlay) {
        ImageRenderParameters renderParameters = overlay.getViewModel().getRenderParameters();
        // Missing render parameters count as not lossy, and getQuality reports 0 in that case, so
        // the image is treated as incomplete.
        if (renderParameters == null) {
            return false;
        }
        return renderParameters.getImagePixelSource().isLossyImage();
    }

    private static double getQuality(Overlay overlay) {
        ImageRenderParameters renderParameters = overlay.getViewModel().getRenderParameters();
        if (renderParameters == null) {
            return 0.0;
        }
        return renderParameters.getImagePixelSource().getImageQuality();
    }

	public static boolean isLossyComplete(Overlay overlay) {
		return isLossy(overlay) && QualityArcIndicator.getQuality(overlay) >= 1;
	}

    public static boolean isLoading(Overlay overlay) {
        // A lossy image at full quality is left to the triangle indicator. Otherwise the arc shows
        // while quality is below 1, or at any quality while annotations are disabled.
        if (isLossyComplete(overlay)) {
            return false;
        }
        return (getQuality(overlay) < 1) || !overlay.isAnnotationsEnabled();
    }

    /**
     * Computes the expected color of this overlay
     */
    public static Color colorFor(Overlay overlay) {
        // Gray until the view model reports the overlay cached. After that, green only for quality
        // of at least 1 on a non-lossy image and orange otherwise, so a lossy image at full
        // quality is orange.
        if (!overlay.getViewModel().isOverlayCached()) {
            return Color.LIGHT_GRAY; // Image not ready yet
        }
        if ((getQuality(overlay) >= 1.0) && !isLossy(overlay)) {
            return Color.GREEN; // Full quality and not lossy
        }
        return Color.ORANGE;
    }

    /**
     * Determines if the color is now different from the cached color
     *
     * @return True if the cached color is no longer valid otherwise false
     */
    public static boolean colorChanged(Color color, Overlay overlay) {
        // The color passed in must be non-null, since equals is called on it.
        return !color.equals(QualityArcIndicator.colorFor(overlay));
    }
}
