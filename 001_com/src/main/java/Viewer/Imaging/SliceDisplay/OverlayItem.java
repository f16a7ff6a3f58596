/*
 * Something that can measure itself and then paint at a given top-left offset.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;

public interface OverlayItem {
    void paint(Graphics2D g2d, Position mode, double xOffset, double yOffset);

    Dimension2D getSize(Graphics2D g2d);
}
