/*
 * Overlay painter that can be hidden and reports bounds for each context.
 */
package Viewer.Imaging.SliceDisplay;

import java.awt.Rectangle;

public interface DisplayRegion extends OverlayPainter {
    boolean isVisible();

    Rectangle getBounds(SliceDisplayContext context);
}
