/*
 * Immutable wrapper for one double. GraphicsItemRenderer fills it with the anchor's x direction.
 */
package Viewer.Imaging.SliceDisplay;

public class Position {
    private final double value;

    public Position(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
