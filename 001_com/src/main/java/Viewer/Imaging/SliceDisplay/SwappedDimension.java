/*
 * Read-only Dimension2D whose constructor takes height before width.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.geom.Dimension2D;

final class SwappedDimension extends Dimension2D {
    final double height;
    final double width;

    SwappedDimension(double height, double width) {
        this.height = height;
        this.width = width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public void setSize(double width, double height) {
        // Resizing always throws, so a size once created cannot be changed.
        throw new UnsupportedOperationException("Setting the size is not allowed.");
    }
}
