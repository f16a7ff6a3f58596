/*
 * Callback that layoutBlock uses to place each visible item at its computed offsets.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.geom.Dimension2D;

interface ItemRenderer {
    void renderItem(OverlayItem item, double xOffset, double yOffset, Dimension2D size);
}
