package Viewer.Imaging.SliceDisplay;

/**
 * Where a block of overlay text is placed: the anchor point and the directions the block grows
 * from it (1 right or down, -1 left or up, 0 centred on the point).
 */
public class OverlayAnchor {

    public final double x;
    public final double y;
    public final double xDirection;
    public final double yDirection;

    public OverlayAnchor(double x, double y, double xDirection, double yDirection) {
        this.x = x;
        this.y = y;
        this.xDirection = xDirection;
        this.yDirection = yDirection;
    }

    public String toString() {
        return "OverlayAnchor[" + x + ", " + y + ", " + xDirection + ", " + yDirection + "]";
    }
}
