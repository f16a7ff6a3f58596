package Viewer.Imaging.MeasurementTools;

import java.awt.Graphics2D;

/**
 * Paints the handle that marks a measurement's point or control point.
 */
final class HandlePainter {

    private HandlePainter() {
    }

    /** A filled round handle of the given size, centred on the point (screen coordinates). */
    static void paintHandle(Graphics2D graphics, double x, double y, double size) {
        DrawingUtilities.fillCircle(graphics, x, y, size);
    }
}
