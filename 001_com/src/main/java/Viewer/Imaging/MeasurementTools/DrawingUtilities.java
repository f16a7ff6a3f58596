package Viewer.Imaging.MeasurementTools;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Small drawing helpers for measurement graphics.
 */
public final class DrawingUtilities {

    private DrawingUtilities() {
    }

    /** Fills a circle of the given diameter centred on the point (screen coordinates). */
    public static void fillCircle(Graphics2D graphics, double centreX, double centreY, double diameter) {
        graphics.fill(new Ellipse2D.Double(centreX - diameter / 2, centreY - diameter / 2, diameter, diameter));
    }
}
